/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

import java.util.List;

/**
 * Planar geometry operations and projections between WGS-84, Web Mercator and the Gauss-Kruger
 * plane CGCS2000 / 3-degree GK CM 114E (4547, metres on the ground near the central meridian).
 */
public class GeometryEngine {
	/** Radius of the Web Mercator sphere (the WGS-84 semi-major axis), metres. */
	private static final double R = 6378137.0;
	/** CGCS2000 ellipsoid (equal to WGS-84's within a millimetre here). */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257222101;
	private static final double E2 = 2 * F - F * F;
	private static final double EP2 = E2 / (1 - E2);
	private static final double GK_FALSE_EASTING = 500000;

	private GeometryEngine() {
	}

	/**
	 * Projects between WGS-84 (4326), Web Mercator (102100/3857) and 4547. Same, equivalent or
	 * unknown references give the geometry back unchanged.
	 */
	public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
		// The library projects between many coordinate systems. This stub converts only among
		// WGS-84, Web Mercator and 4547, and hands a geometry in any other reference back
		// unprojected.
		if (geometry == null || from == null || to == null || from.equals(to)
				|| (from.isWebMercator() && to.isWebMercator()) || !from.isKnown() || !to.isKnown()) {
			return geometry;
		}
		if (geometry instanceof Point) {
			return project((Point) geometry, from, to);
		}
		if (geometry instanceof Envelope) {
			Envelope env = (Envelope) geometry;
			if (env.isEmpty()) {
				return new Envelope();
			}
			Point min = project(new Point(env.getXMin(), env.getYMin()), from, to);
			Point max = project(new Point(env.getXMax(), env.getYMax()), from, to);
			return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
		}
		if (geometry instanceof Segment) {
			Segment segment = (Segment) geometry;
			Line line = new Line();
			line.setStart(segment.start == null ? null : project(segment.start, from, to));
			line.setEnd(segment.end == null ? null : project(segment.end, from, to));
			return line;
		}
		MultiPath source = (MultiPath) geometry;
		MultiPath result = source instanceof Polygon ? new Polygon() : new Polyline();
		for (List<Point> path : source.paths) {
			for (int i = 0; i < path.size(); i++) {
				Point p = project(path.get(i), from, to);
				if (i == 0) {
					result.startPath(p);
				} else {
					result.lineTo(p);
				}
			}
		}
		return result;
	}

	private static Point project(Point p, SpatialReference from, SpatialReference to) {
		Point lonLat = p;
		if (from.isWebMercator()) {
			lonLat = new Point(Math.toDegrees(p.getX() / R),
					Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2));
		} else if (from.isGaussKruger()) {
			lonLat = fromGaussKruger(p.getX() - GK_FALSE_EASTING, p.getY(), from.centralMeridian());
		}
		if (to.isWebMercator()) {
			double lat = Math.max(-85.0511287798, Math.min(85.0511287798, lonLat.getY()));
			return new Point(R * Math.toRadians(lonLat.getX()),
					R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
		}
		if (to.isGaussKruger()) {
			Point xy = toGaussKruger(lonLat.getX(), lonLat.getY(), to.centralMeridian());
			return new Point(xy.getX() + GK_FALSE_EASTING, xy.getY());
		}
		return lonLat;
	}

	/** Meridian arc length from the equator to latitude phi (radians). */
	private static double meridianArc(double phi) {
		double e4 = E2 * E2, e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	/** Transverse Mercator (scale 1 on the central meridian), series to the 6th order. */
	private static Point toGaussKruger(double lon, double lat, double lon0) {
		double phi = Math.toRadians(lat);
		double sin = Math.sin(phi), cos = Math.cos(phi), tan = Math.tan(phi);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan, c = EP2 * cos * cos, a = Math.toRadians(lon - lon0) * cos;
		double x = n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		double y = meridianArc(phi) + n * tan * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720);
		return new Point(x, y);
	}

	private static Point fromGaussKruger(double x, double y, double lon0) {
		double e4 = E2 * E2, e6 = e4 * E2;
		double mu = y / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu) + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
		double c = EP2 * cos * cos, t = tan * tan;
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double r = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
		double d = x / n;
		double phi = phi1 - (n * tan / r) * (d * d / 2
				- (5 + 3 * t + 10 * c - 4 * c * c - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t + 298 * c + 45 * t * t - 252 * EP2 - 3 * c * c) * Math.pow(d, 6) / 720);
		double lon = (d - (1 + 2 * t + c) * Math.pow(d, 3) / 6
				+ (5 - 2 * c + 28 * t - 3 * c * c + 8 * EP2 + 24 * t * t) * Math.pow(d, 5) / 120) / cos;
		return new Point(lon0 + Math.toDegrees(lon), Math.toDegrees(phi));
	}

	/**
	 * The point of geometry nearest to inputPoint, in planar units. With testPolygonInterior a
	 * point inside a polygon (or envelope) is its own nearest point, at distance 0. An empty
	 * geometry gives a result without coordinate.
	 */
	public static Proximity2DResult getNearestCoordinate(Geometry geometry, Point inputPoint,
			boolean testPolygonInterior) {
		if (geometry instanceof Envelope) {
			Envelope env = (Envelope) geometry;
			Polygon polygon = new Polygon();
			if (!env.isEmpty()) {
				polygon.startPath(new Point(env.getXMin(), env.getYMin()));
				polygon.lineTo(new Point(env.getXMin(), env.getYMax()));
				polygon.lineTo(new Point(env.getXMax(), env.getYMax()));
				polygon.lineTo(new Point(env.getXMax(), env.getYMin()));
			}
			geometry = polygon;
		}
		double px = inputPoint.getX();
		double py = inputPoint.getY();
		if (geometry instanceof Point) {
			Point p = (Point) geometry;
			return new Proximity2DResult(p, 0, Math.hypot(p.getX() - px, p.getY() - py));
		}
		MultiPath multiPath;
		if (geometry instanceof Segment) {
			Segment segment = (Segment) geometry;
			multiPath = new Polyline();
			if (segment.start != null && segment.end != null) {
				multiPath.addSegment(segment, true);
			}
		} else if (geometry instanceof MultiPath) {
			multiPath = (MultiPath) geometry;
		} else {
			return new Proximity2DResult(null, -1, Double.NaN);
		}
		if (testPolygonInterior && multiPath instanceof Polygon && contains((Polygon) multiPath, px, py)) {
			return new Proximity2DResult(inputPoint, -1, 0);
		}
		Point best = null;
		int bestIndex = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		int index = 0;
		for (List<Point> path : multiPath.paths) {
			int n = multiPath.segmentCount(path);
			if (n == 0 && path.size() == 1) {
				Point p = path.get(0);
				double d = Math.hypot(p.getX() - px, p.getY() - py);
				if (d < bestDistance) {
					bestDistance = d;
					best = p;
					bestIndex = index;
				}
			}
			for (int i = 0; i < n; i++) {
				Point a = path.get(i);
				Point b = path.get((i + 1) % path.size());
				double dx = b.getX() - a.getX();
				double dy = b.getY() - a.getY();
				double len2 = dx * dx + dy * dy;
				double t = len2 == 0 ? 0 : ((px - a.getX()) * dx + (py - a.getY()) * dy) / len2;
				t = Math.max(0, Math.min(1, t));
				double x = a.getX() + t * dx;
				double y = a.getY() + t * dy;
				double d = Math.hypot(x - px, y - py);
				if (d < bestDistance) {
					bestDistance = d;
					best = new Point(x, y);
					bestIndex = index + i;
				}
			}
			index += path.size();
		}
		if (best == null) {
			return new Proximity2DResult(null, -1, Double.NaN);
		}
		return new Proximity2DResult(best, bestIndex, bestDistance);
	}

	/** Even-odd test over all rings, so inner rings are holes. */
	private static boolean contains(Polygon polygon, double px, double py) {
		boolean inside = false;
		for (List<Point> ring : polygon.paths) {
			int n = ring.size();
			for (int i = 0, j = n - 1; i < n; j = i++) {
				Point a = ring.get(i);
				Point b = ring.get(j);
				if ((a.getY() > py) != (b.getY() > py)
						&& px < (b.getX() - a.getX()) * (py - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
					inside = !inside;
				}
			}
		}
		return inside;
	}
}
