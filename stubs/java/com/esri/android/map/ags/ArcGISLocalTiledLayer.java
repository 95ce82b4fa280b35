/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map.ags), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map.ags;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A base map from a local tile package. The stand-in draws no tiles: its ".tpk" is a small
 * properties file giving the package's extent ({@code xmin, ymin, xmax, ymax}), its spatial
 * reference ({@code wkid}) and the colour the extent is painted with ({@code background}).
 */
public class ArcGISLocalTiledLayer extends Layer {
	private final String path;
	private SpatialReference spatialReference;
	private Envelope fullExtent = new Envelope();
	private int background = Color.LTGRAY;

	public ArcGISLocalTiledLayer(String path) {
		this.path = path;
	}

	@Override
	protected boolean load() {
		Properties properties = new Properties();
		try {
			InputStream in = new FileInputStream(path);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			spatialReference = SpatialReference.create(Integer.parseInt(properties.getProperty("wkid").trim()));
			fullExtent = new Envelope(Double.parseDouble(properties.getProperty("xmin")),
					Double.parseDouble(properties.getProperty("ymin")),
					Double.parseDouble(properties.getProperty("xmax")),
					Double.parseDouble(properties.getProperty("ymax")));
			if (properties.getProperty("background") != null) {
				background = Color.parseColor(properties.getProperty("background").trim());
			}
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	@Override
	public Envelope getFullExtent() {
		return fullExtent;
	}

	@Override
	protected void draw(Canvas canvas, MapView map) {
		if (fullExtent.isEmpty()) {
			return;
		}
		Point topLeft = map.toScreenPoint(new Point(fullExtent.getXMin(), fullExtent.getYMax()));
		Point bottomRight = map.toScreenPoint(new Point(fullExtent.getXMax(), fullExtent.getYMin()));
		if (topLeft == null || bottomRight == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(background);
		canvas.drawRect((float) topLeft.getX(), (float) topLeft.getY(), (float) bottomRight.getX(),
				(float) bottomRight.getY(), paint);
	}
}
