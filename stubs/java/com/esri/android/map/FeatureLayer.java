/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.android.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.android.map;

import android.graphics.Canvas;
import android.graphics.Color;

import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.tasks.query.QueryParameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The features of a geodatabase table as a map layer, with hit tests in screen pixels. Each
 * feature is filled with the colour of its "COLOR" attribute (none: outline only).
 */
public class FeatureLayer extends Layer {
	private final GeodatabaseFeatureTable featureTable;
	private final Map<Long, Feature> features = new LinkedHashMap<Long, Feature>();
	private Throwable loadError;
	private float opacity = 1f;

	public FeatureLayer(GeodatabaseFeatureTable featureTable) {
		this.featureTable = featureTable;
		featureTable.queryFeatures(new QueryParameters(), new CallbackListener<FeatureResult>() {
			@Override
			public void onCallback(FeatureResult result) {
				for (Object object : result) {
					Feature feature = (Feature) object;
					features.put(feature.getId(), feature);
				}
			}

			@Override
			public void onError(Throwable e) {
				loadError = e;
			}
		});
	}

	/** Kept only; the stand-in draws features opaque. */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public GeodatabaseFeatureTable getFeatureTable() {
		return featureTable;
	}

	public SpatialReference getDefaultSpatialReference() {
		return featureTable.getSpatialReference();
	}

	public Feature getFeature(long id) {
		return features.get(id);
	}

	public long[] getFeatureIDs(float x, float y, int tolerance) {
		return getFeatureIDs(x, y, tolerance, Integer.MAX_VALUE);
	}

	/**
	 * Ids of the features within tolerance pixels of the screen point (inside a polygon counts as
	 * distance 0), top-most (last drawn) first, at most maxResults.
	 */
	public long[] getFeatureIDs(float x, float y, int tolerance, int maxResults) {
		if (mapView == null || !mapView.isLoaded()) {
			return new long[0];
		}
		Point mapPoint = mapView.toMapPoint(x, y);
		double maxDistance = tolerance * mapView.getResolution();
		List<Feature> list = new ArrayList<Feature>(features.values());
		List<Long> hits = new ArrayList<Long>();
		for (int i = list.size() - 1; i >= 0 && hits.size() < maxResults; i--) {
			Geometry geometry = list.get(i).getGeometry();
			if (geometry != null
					&& GeometryEngine.getNearestCoordinate(geometry, mapPoint, true).getDistance() <= maxDistance) {
				hits.add(list.get(i).getId());
			}
		}
		long[] ids = new long[hits.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = hits.get(i);
		}
		return ids;
	}

	@Override
	protected boolean load() {
		if (loadError != null) {
			loadError.printStackTrace();
		}
		return loadError == null;
	}

	@Override
	public SpatialReference getSpatialReference() {
		return featureTable.getSpatialReference();
	}

	@Override
	public Envelope getFullExtent() {
		Envelope extent = new Envelope();
		Envelope env = new Envelope();
		for (Feature feature : features.values()) {
			if (feature.getGeometry() != null) {
				feature.getGeometry().queryEnvelope(env);
				if (!env.isEmpty()) {
					extent.merge(env.getXMin(), env.getYMin());
					extent.merge(env.getXMax(), env.getYMax());
				}
			}
		}
		return extent;
	}

	@Override
	protected void draw(Canvas canvas, MapView map) {
		SimpleLineSymbol outline = new SimpleLineSymbol(Color.DKGRAY, 1);
		for (Feature feature : features.values()) {
			Object color = feature.getAttributeValue("COLOR");
			SimpleFillSymbol fill = new SimpleFillSymbol(color instanceof String ? Color.parseColor((String) color)
					: Color.TRANSPARENT);
			fill.setOutline(outline);
			map.drawGeometry(canvas, feature.getGeometry(), fill);
		}
	}
}
