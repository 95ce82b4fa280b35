/*
 * Holds one lat and lot string pair in static fields, so every caller reads and overwrites the
 * same values.
 */
package com.galtavik.xygolf.bean;

public class XyGofPhoneMess {
	private static String lat;
	private static String lot;
	public static String getLat() {
		return lat;
	}
	public static void setLat(String lat) {
		XyGofPhoneMess.lat = lat;
	}
	public static String getLot() {
		return lot;
	}
	public static void setLot(String lot) {
		XyGofPhoneMess.lot = lot;
	}

}
