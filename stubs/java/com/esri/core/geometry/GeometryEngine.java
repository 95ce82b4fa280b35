/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

import java.util.List;

/** Planar geometry operations and the WGS-84 / Web Mercator projection. */
public class GeometryEngine {
	/** Radius of the Web Mercator sphere (the WGS-84 semi-major axis), metres. */
	private static final double R = 6378137.0;

	private GeometryEngine() {
	}

	/**
	 * Projects between WGS-84 (4326) and Web Mercator (102100/3857). Same, equivalent or unknown
	 * references give the geometry back unchanged.
	 */
	public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
		if (geometry == null || from == null || to == null || from.equals(to)) {
			return geometry;
		}
		boolean forward;
		if (from.isWGS84() && to.isWebMercator()) {
			forward = true;
		} else if (from.isWebMercator() && to.isWGS84()) {
			forward = false;
		} else {
			return geometry;
		}
		if (geometry instanceof Point) {
			return project((Point) geometry, forward);
		}
		if (geometry instanceof Envelope) {
			Envelope env = (Envelope) geometry;
			if (env.isEmpty()) {
				return new Envelope();
			}
			Point min = project(new Point(env.getXMin(), env.getYMin()), forward);
			Point max = project(new Point(env.getXMax(), env.getYMax()), forward);
			return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
		}
		if (geometry instanceof Segment) {
			Segment segment = (Segment) geometry;
			Line line = new Line();
			line.setStart(segment.start == null ? null : project(segment.start, forward));
			line.setEnd(segment.end == null ? null : project(segment.end, forward));
			return line;
		}
		MultiPath source = (MultiPath) geometry;
		MultiPath result = source instanceof Polygon ? new Polygon() : new Polyline();
		for (List<Point> path : source.paths) {
			for (int i = 0; i < path.size(); i++) {
				Point p = project(path.get(i), forward);
				if (i == 0) {
					result.startPath(p);
				} else {
					result.lineTo(p);
				}
			}
		}
		return result;
	}

	private static Point project(Point p, boolean forward) {
		if (forward) {
			double lat = Math.max(-85.0511287798, Math.min(85.0511287798, p.getY()));
			double x = R * Math.toRadians(p.getX());
			double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
			return new Point(x, y);
		}
		double lon = Math.toDegrees(p.getX() / R);
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getY() / R)) - Math.PI / 2);
		return new Point(lon, lat);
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
