/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map;

import android.graphics.Canvas;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Graphics kept in memory under int ids (1, 2, 3, ...: never 0 or -1, which callers use for
 * "none"), drawn in order, the first at the bottom. Unknown ids are ignored.
 */
public class GraphicsLayer extends Layer {
	private Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
	private int nextId = 1;

	public GraphicsLayer() {
	}

	public synchronized int addGraphic(Graphic graphic) {
		int id = nextId++;
		graphics.put(id, graphic);
		changed();
		return id;
	}

	public synchronized Graphic getGraphic(int id) {
		return graphics.get(id);
	}

	public synchronized void updateGraphic(int id, Graphic graphic) {
		if (graphics.containsKey(id)) {
			graphics.put(id, graphic);
			changed();
		}
	}

	public synchronized void removeGraphic(int id) {
		if (graphics.remove(id) != null) {
			changed();
		}
	}

	public synchronized void removeAll() {
		graphics.clear();
		changed();
	}

	/** Moves the graphic below all others. */
	public synchronized void sendToBack(int id) {
		Graphic graphic = graphics.get(id);
		if (graphic == null) {
			return;
		}
		Map<Integer, Graphic> reordered = new LinkedHashMap<Integer, Graphic>();
		reordered.put(id, graphic);
		reordered.putAll(graphics);
		graphics = reordered;
		changed();
	}

	private void changed() {
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}

	@Override
	protected boolean load() {
		return true;
	}

	@Override
	public SpatialReference getSpatialReference() {
		return null;
	}

	@Override
	public Envelope getFullExtent() {
		return new Envelope();
	}

	@Override
	protected void draw(Canvas canvas, MapView map) {
		List<Graphic> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<Graphic>(graphics.values());
		}
		for (Graphic graphic : snapshot) {
			map.drawGeometry(canvas, graphic.getGeometry(), graphic.getSymbol());
		}
	}
}
