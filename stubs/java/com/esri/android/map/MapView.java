/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.symbol.CompositeSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view: layers drawn in the order added over a view port given by a centre and a
 * resolution (map units per pixel, y up), with pan and pinch zoom, single taps and a callout.
 * The map is initialised (first extent) by the first added layer that loads with a spatial
 * reference; status changes reach the listener posted to the UI thread.
 */
public class MapView extends FrameLayout {
	private final List<Layer> layers = new ArrayList<Layer>();
	private final Callout callout = new Callout(this);
	private OnStatusChangedListener onStatusChangedListener;
	private OnSingleTapListener onSingleTapListener;
	private boolean loaded;
	private double centerX;
	private double centerY;
	private double resolution = 1;
	private boolean allowRotationByPinch;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTapListener != null) {
					onSingleTapListener.onSingleTap(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				centerX += distanceX * resolution;
				centerY -= distanceY * resolution;
				viewChanged();
				return true;
			}
		});
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// keeps the map point under the fingers' focus where it is
						Point focus = toMapPoint(detector.getFocusX(), detector.getFocusY());
						resolution /= detector.getScaleFactor();
						centerX = focus.getX() - (detector.getFocusX() - viewWidth() / 2.0) * resolution;
						centerY = focus.getY() + (detector.getFocusY() - viewHeight() / 2.0) * resolution;
						viewChanged();
						return true;
					}
				});
	}

	public void setAllowRotationByPinch(boolean allow) {
		allowRotationByPinch = allow;
	}

	/** Adds the layer on top and loads it; the first loaded layer with a spatial reference initialises the map. */
	public void addLayer(Layer layer) {
		layers.add(layer);
		layer.mapView = this;
		boolean layerLoaded = layer.load();
		postStatus(layer, layerLoaded ? OnStatusChangedListener.STATUS.LAYER_LOADED
				: OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED);
		if (layerLoaded && !loaded && layer.getSpatialReference() != null) {
			loaded = true;
			setExtent(layer.getFullExtent());
			postStatus(this, OnStatusChangedListener.STATUS.INITIALIZED);
		}
		invalidate();
	}

	private void postStatus(final Object source, final OnStatusChangedListener.STATUS status) {
		post(new Runnable() {
			@Override
			public void run() {
				if (onStatusChangedListener != null) {
					onStatusChangedListener.onStatusChanged(source, status);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		onStatusChangedListener = listener;
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		onSingleTapListener = listener;
	}

	public Callout getCallout() {
		return callout;
	}

	/** Map units per screen pixel. */
	public double getResolution() {
		return resolution;
	}

	public void setExtent(Geometry geometry) {
		setExtent(geometry, 0, false);
	}

	/**
	 * Shows the geometry's extent with padding pixels on each side. A point (or any extent
	 * without size) is only centred, at the current resolution. The change is not animated.
	 */
	public void setExtent(Geometry geometry, int padding, boolean animated) {
		if (geometry == null) {
			return;
		}
		Envelope env = new Envelope();
		geometry.queryEnvelope(env);
		if (env.isEmpty()) {
			return;
		}
		centerX = (env.getXMin() + env.getXMax()) / 2;
		centerY = (env.getYMin() + env.getYMax()) / 2;
		double width = env.getXMax() - env.getXMin();
		double height = env.getYMax() - env.getYMin();
		if (width > 0 || height > 0) {
			resolution = Math.max(width / Math.max(1, viewWidth() - 2 * padding),
					height / Math.max(1, viewHeight() - 2 * padding));
		}
		viewChanged();
	}

	/** Screen pixel position of a map point, or null before the map is initialised. */
	public Point toScreenPoint(Point mapPoint) {
		if (!loaded || mapPoint == null) {
			return null;
		}
		return new Point((mapPoint.getX() - centerX) / resolution + viewWidth() / 2.0,
				viewHeight() / 2.0 - (mapPoint.getY() - centerY) / resolution);
	}

	/** Map point at a screen pixel position, or null before the map is initialised. */
	public Point toMapPoint(float screenX, float screenY) {
		if (!loaded) {
			return null;
		}
		return new Point(centerX + (screenX - viewWidth() / 2.0) * resolution,
				centerY - (screenY - viewHeight() / 2.0) * resolution);
	}

	/** The view's size, or the screen's before the view has been laid out. */
	private int viewWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	private void viewChanged() {
		if (callout.isShowing()) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!loaded) {
			return super.onTouchEvent(event);
		}
		scaleGestureDetector.onTouchEvent(event);
		if (!scaleGestureDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		callout.layout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!loaded) {
			return;
		}
		for (Layer layer : new ArrayList<Layer>(layers)) {
			layer.draw(canvas, this);
		}
	}

	/** Draws a geometry with a symbol (used by the layers). */
	void drawGeometry(Canvas canvas, Geometry geometry, Symbol symbol) {
		if (geometry == null || symbol == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		if (symbol instanceof CompositeSymbol) {
			for (Symbol part : ((CompositeSymbol) symbol).getSymbols()) {
				drawGeometry(canvas, geometry, part);
			}
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (geometry instanceof Point) {
			Point screen = toScreenPoint((Point) geometry);
			float x = (float) screen.getX();
			float y = (float) screen.getY();
			if (symbol instanceof PictureMarkerSymbol) {
				PictureMarkerSymbol picture = (PictureMarkerSymbol) symbol;
				Drawable drawable = picture.getDrawable();
				if (drawable != null) {
					int left = (int) (x - picture.getWidth() / 2);
					int top = (int) (y - picture.getHeight() / 2 - picture.getOffsetY());
					drawable.setBounds(left, top, left + (int) picture.getWidth(), top + (int) picture.getHeight());
					drawable.draw(canvas);
				}
			} else if (symbol instanceof SimpleMarkerSymbol) {
				SimpleMarkerSymbol marker = (SimpleMarkerSymbol) symbol;
				float half = marker.getWidth() * density / 2;
				paint.setColor(marker.getColor());
				if (marker.getStyle() == SimpleMarkerSymbol.STYLE.SQUARE) {
					canvas.drawRect(x - half, y - half - marker.getOffsetY(), x + half, y + half - marker.getOffsetY(), paint);
				} else {
					canvas.drawCircle(x, y - marker.getOffsetY(), half, paint);
				}
			} else if (symbol instanceof TextSymbol) {
				TextSymbol text = (TextSymbol) symbol;
				paint.setColor(text.getColor());
				paint.setTextSize(text.getSize() * density);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(text.getText() == null ? "" : text.getText(), x, y + paint.getTextSize() / 3, paint);
			}
			return;
		}
		if (!(geometry instanceof MultiPath)) {
			return;
		}
		Path path = new Path();
		for (List<Point> part : ((MultiPath) geometry).getPaths()) {
			for (int i = 0; i < part.size(); i++) {
				Point screen = toScreenPoint(part.get(i));
				if (i == 0) {
					path.moveTo((float) screen.getX(), (float) screen.getY());
				} else {
					path.lineTo((float) screen.getX(), (float) screen.getY());
				}
			}
			if (geometry instanceof Polygon) {
				path.close();
			}
		}
		SimpleLineSymbol line = null;
		if (symbol instanceof SimpleFillSymbol) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(((SimpleFillSymbol) symbol).getColor());
			canvas.drawPath(path, paint);
			line = ((SimpleFillSymbol) symbol).getOutline();
		} else if (symbol instanceof SimpleLineSymbol) {
			line = (SimpleLineSymbol) symbol;
		}
		if (line != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth() * density);
			canvas.drawPath(path, paint);
		}
	}
}
