/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.map), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

import java.util.Map;

/** One row of a feature table: its id (OBJECTID), attributes and geometry. */
public class Feature {
	private final long id;
	private final Map<String, Object> attributes;
	private final Geometry geometry;

	public Feature(long id, Map<String, Object> attributes, Geometry geometry) {
		this.id = id;
		this.attributes = attributes;
		this.geometry = geometry;
	}

	public long getId() {
		return id;
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
