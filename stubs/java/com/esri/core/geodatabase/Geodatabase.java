/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geodatabase), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geodatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.esri.core.geometry.SpatialReference;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * A local geodatabase file. The stand-in's format is a plain SQLite database: table
 * {@code layer_info(name TEXT, wkid INTEGER)} lists the feature tables in order, with the
 * spatial reference of their geometries; each feature table has an {@code OBJECTID} key, its
 * attribute columns and the geometry in column {@code SHAPE} as JSON
 * ({@code {"rings":[[[x,y],...]]}}, {@code {"paths":...}} or {@code {"x":..,"y":..}}).
 */
public class Geodatabase {
	private final List<GeodatabaseFeatureTable> tables = new ArrayList<GeodatabaseFeatureTable>();

	public Geodatabase(String path) throws FileNotFoundException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		SQLiteDatabase database = open(path);
		try {
			Cursor cursor = database.rawQuery("SELECT name, wkid FROM layer_info ORDER BY rowid", null);
			try {
				while (cursor.moveToNext()) {
					tables.add(new GeodatabaseFeatureTable(path, database, cursor.getString(0),
							SpatialReference.create(cursor.getInt(1))));
				}
			} finally {
				cursor.close();
			}
		} finally {
			database.close();
		}
	}

	/** Opens the file read-only; each reader closes it again when done. */
	static SQLiteDatabase open(String path) {
		return SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public List<GeodatabaseFeatureTable> getGeodatabaseTables() {
		return tables;
	}
}
