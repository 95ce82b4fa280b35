/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.core.geometry.Point;

/**
 * The map's info bubble: a content view shown as a child of the {@link MapView}, its bottom
 * centre on a map point (moved by the offset, positive y upwards). The style resource is kept
 * only; the content is shown as it is.
 */
public class Callout {
	private final MapView mapView;
	private View content;
	private Point coordinates;
	private int offsetX;
	private int offsetY;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;
	private int styleResId;
	private boolean showing;

	Callout(MapView mapView) {
		this.mapView = mapView;
	}

	public void setContent(View view) {
		if (showing) {
			detach();
		}
		content = view;
		if (showing) {
			attach();
		}
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setCoordinates(Point point) {
		coordinates = point;
	}

	public void setStyle(int xmlResId) {
		styleResId = xmlResId;
	}

	public void setMaxWidth(int width) {
		maxWidth = width;
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	public void refresh() {
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void show() {
		showing = true;
		attach();
		refresh();
	}

	public void hide() {
		showing = false;
		detach();
	}

	boolean isShowing() {
		return showing;
	}

	private void attach() {
		if (content == null || content.getParent() == mapView) {
			return;
		}
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		mapView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	private void detach() {
		if (content != null && content.getParent() == mapView) {
			mapView.removeView(content);
		}
	}

	/** Places the content over its map point; called from the map's layout pass. */
	void layout() {
		if (!showing || content == null || coordinates == null || content.getParent() != mapView) {
			return;
		}
		Point screen = mapView.toScreenPoint(coordinates);
		if (screen == null) {
			return;
		}
		int width = Math.min(content.getMeasuredWidth(), maxWidth);
		int height = Math.min(content.getMeasuredHeight(), maxHeight);
		int left = (int) screen.getX() - width / 2 + offsetX;
		int top = (int) screen.getY() - height - offsetY;
		content.layout(left, top, left + width, top + height);
	}
}
