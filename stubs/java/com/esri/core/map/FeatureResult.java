/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The features a query found, in table order. */
public class FeatureResult implements Iterable<Object> {
	private final List<Object> features;

	public FeatureResult(List<Feature> features) {
		this.features = new ArrayList<Object>(features);
	}

	public long featureCount() {
		return features.size();
	}

	@Override
	public Iterator<Object> iterator() {
		return features.iterator();
	}
}
