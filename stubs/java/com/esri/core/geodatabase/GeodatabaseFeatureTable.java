/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geodatabase), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geodatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.tasks.query.QueryParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One feature table of a {@link Geodatabase}. Attribute values come as the Java type of the
 * column's declared SQL type: SMALLINT as Short, BIGINT as Long, other INT types as Integer,
 * REAL/FLOAT/DOUBLE as Double, anything else as String.
 */
public class GeodatabaseFeatureTable {
	private static final String ID_FIELD = "OBJECTID";
	private static final String SHAPE_FIELD = "SHAPE";

	private final String path;
	private final String tableName;
	private final SpatialReference spatialReference;
	private final Map<String, String> columnTypes = new LinkedHashMap<String, String>();

	GeodatabaseFeatureTable(String path, SQLiteDatabase database, String tableName,
			SpatialReference spatialReference) {
		this.path = path;
		this.tableName = tableName;
		this.spatialReference = spatialReference;
		Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
		try {
			while (cursor.moveToNext()) {
				columnTypes.put(cursor.getString(cursor.getColumnIndexOrThrow("name")),
						cursor.getString(cursor.getColumnIndexOrThrow("type")).toUpperCase(Locale.ROOT));
			}
		} finally {
			cursor.close();
		}
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	/**
	 * Runs the where clause as SQL on the table and hands the matching features to the callback
	 * (on the calling thread); an SQL or data error goes to onError.
	 */
	public void queryFeatures(QueryParameters parameters, CallbackListener<FeatureResult> callback) {
		String where = parameters == null ? null : parameters.getWhere();
		List<Feature> features;
		try {
			features = select(where == null || where.trim().isEmpty() ? null : where);
		} catch (Exception e) {
			callback.onError(e);
			return;
		}
		// The result is delivered synchronously, before this method returns. The ArcGIS Runtime
		// for Android method instead runs the query in the background and returns a Future, which
		// this void stub does not.
		callback.onCallback(new FeatureResult(features));
	}

	private List<Feature> select(String where) {
		List<Feature> features = new ArrayList<Feature>();
		SQLiteDatabase database = Geodatabase.open(path);
		Cursor cursor = null;
		try {
			// Passing null for the columns selects every column, so out fields set on
			// QueryParameters have no effect here, unlike the library, which returns only the
			// requested fields.
			cursor = database.query("\"" + tableName + "\"", null, where, null, null, null, ID_FIELD);
			while (cursor.moveToNext()) {
				Map<String, Object> attributes = new LinkedHashMap<String, Object>();
				Geometry geometry = null;
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String name = cursor.getColumnName(i);
					if (SHAPE_FIELD.equalsIgnoreCase(name)) {
						geometry = cursor.isNull(i) ? null : parseGeometry(cursor.getString(i));
					} else {
						attributes.put(name, value(cursor, i, columnTypes.get(name)));
					}
				}
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(ID_FIELD));
				features.add(new Feature(id, attributes, geometry));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return features;
	}

	private static Object value(Cursor cursor, int i, String type) {
		if (cursor.isNull(i)) {
			return null;
		}
		if (type == null) {
			type = "";
		}
		if (type.contains("SMALLINT")) {
			return cursor.getShort(i);
		}
		if (type.contains("BIGINT")) {
			return cursor.getLong(i);
		}
		if (type.contains("INT")) {
			return cursor.getInt(i);
		}
		if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB")) {
			return cursor.getDouble(i);
		}
		return cursor.getString(i);
	}

	private static Geometry parseGeometry(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("x")) {
				return new Point(object.getDouble("x"), object.getDouble("y"));
			}
			MultiPath multiPath = object.has("rings") ? new Polygon() : new Polyline();
			JSONArray paths = object.has("rings") ? object.getJSONArray("rings") : object.getJSONArray("paths");
			for (int p = 0; p < paths.length(); p++) {
				JSONArray path = paths.getJSONArray(p);
				for (int v = 0; v < path.length(); v++) {
					JSONArray xy = path.getJSONArray(v);
					Point point = new Point(xy.getDouble(0), xy.getDouble(1));
					if (v == 0) {
						multiPath.startPath(point);
					} else {
						multiPath.lineTo(point);
					}
				}
			}
			return multiPath;
		} catch (JSONException e) {
			throw new IllegalStateException("bad geometry: " + json, e);
		}
	}
}
