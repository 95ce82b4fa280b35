/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

/** Paths of vertices: open paths for a Polyline, closed rings for a Polygon. */
public abstract class MultiPath extends Geometry {
	final List<List<Point>> paths = new ArrayList<List<Point>>();

	public void startPath(Point point) {
		List<Point> path = new ArrayList<Point>();
		path.add(point);
		paths.add(path);
	}

	public void lineTo(Point point) {
		if (paths.isEmpty()) {
			startPath(point);
			return;
		}
		paths.get(paths.size() - 1).add(point);
	}

	/** Adds the segment, as a new path or continuing the last one from the segment's end. */
	public void addSegment(Segment segment, boolean startNewPath) {
		if (startNewPath || paths.isEmpty()) {
			startPath(segment.start);
		}
		lineTo(segment.end);
	}

	public int getPointCount() {
		int count = 0;
		for (List<Point> path : paths) {
			count += path.size();
		}
		return count;
	}

	/** Planar length of every path (for a polygon, every ring closed), in map units. */
	public double calculateLength2D() {
		double length = 0;
		for (List<Point> path : paths) {
			int n = segmentCount(path);
			for (int i = 0; i < n; i++) {
				Point a = path.get(i);
				Point b = path.get((i + 1) % path.size());
				length += Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
			}
		}
		return length;
	}

	/** Number of segments of a path; rings also have the closing one. */
	int segmentCount(List<Point> path) {
		if (path.size() < 2) {
			return 0;
		}
		return this instanceof Polygon ? path.size() : path.size() - 1;
	}

	/** Read-only view of the paths for the drawing and hit testing code. */
	public List<List<Point>> getPaths() {
		return paths;
	}

	@Override
	public void queryEnvelope(Envelope env) {
		env.setEmpty();
		for (List<Point> path : paths) {
			for (Point p : path) {
				env.merge(p.getX(), p.getY());
			}
		}
	}
}
