/*
 * Converts points between WGS-84 and GCJ-02. The forward direction adds an offset from delta: two
 * fixed series in the shift from (105, 35), scaled to degrees on the Krasovsky ellipsoid. The
 * reverse has no closed form, so it iterates the forward transform. Points outside a fixed
 * latitude/longitude box come back unchanged in both directions.
 */
package com.galtavik.xygolf.location;

/**
 * 坐标转换：WGS-84 (GPS) 与 GCJ-02 (国测局坐标，高德和百度 gcj02 返回的坐标)
 * 中国境外的坐标不做偏移
 */
public class AMapUtil {
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 克拉索夫斯基椭球第一偏心率平方 */
	private static final double EE = 0.00669342162296594323;

	/**
	 * WGS-84 转 GCJ-02
	 */
	public static LatLng transformFromWGSToGCJ(double lat, double lng) {
		if (outOfChina(lat, lng)) {
			return new LatLng(lat, lng);
		}
		double[] d = delta(lat, lng);
		return new LatLng(lat + d[0], lng + d[1]);
	}

	/**
	 * GCJ-02 转 WGS-84：反复修正，直到正算结果与给定坐标相差小于约 1 毫米
	 */
	public static LatLng transformFromGCJToWGS(double lat, double lng) {
		// The box test is made on the GCJ input, so a point right at the edge is judged by its
		// shifted position.
		if (outOfChina(lat, lng)) {
			return new LatLng(lat, lng);
		}
		double wgsLat = lat;
		double wgsLng = lng;
		// Fixed-point iteration: start at the GCJ point, run it forward, subtract the error from
		// the guess and repeat. It runs at most 30 rounds and stops once both errors are under
		// 1e-9 degrees.
		for (int i = 0; i < 30; i++) {
			LatLng gcj = transformFromWGSToGCJ(wgsLat, wgsLng);
			double dLat = gcj.getLatitude() - lat;
			double dLng = gcj.getLongitude() - lng;
			wgsLat -= dLat;
			wgsLng -= dLng;
			if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
				break;
			}
		}
		return new LatLng(wgsLat, wgsLng);
	}

	private static boolean outOfChina(double lat, double lng) {
		// A rectangle rather than a border, so every point inside the box is shifted, including
		// points outside China that fall within it.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/** GCJ-02 相对 WGS-84 的偏移 {纬度, 经度} (度) */
	private static double[] delta(double lat, double lng) {
		// The series take their inputs as offsets from 105 degrees east and 35 degrees north.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The series values are treated as distances and turned into degrees: latitude is divided
		// by the meridian radius of curvature, a(1-e²)/W³, and longitude by the parallel radius,
		// a·cos(lat)/W.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLat, dLng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
