/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.geometry), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.geometry;

public class Envelope extends Geometry {
	private double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;

	public Envelope() {
	}

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		setCoords(xmin, ymin, xmax, ymax);
	}

	public void setCoords(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = Math.min(xmin, xmax);
		this.ymin = Math.min(ymin, ymax);
		this.xmax = Math.max(xmin, xmax);
		this.ymax = Math.max(ymin, ymax);
	}

	public void setEmpty() {
		xmin = ymin = xmax = ymax = Double.NaN;
	}

	public boolean isEmpty() {
		return Double.isNaN(xmin);
	}

	/** Grows the box to hold (x, y). */
	public void merge(double x, double y) {
		if (isEmpty()) {
			setCoords(x, y, x, y);
		} else {
			setCoords(Math.min(xmin, x), Math.min(ymin, y), Math.max(xmax, x), Math.max(ymax, y));
		}
	}

	public double getXMin() {
		return xmin;
	}

	public double getYMin() {
		return ymin;
	}

	public double getXMax() {
		return xmax;
	}

	public double getYMax() {
		return ymax;
	}

	@Override
	public Type getType() {
		return Type.ENVELOPE;
	}

	@Override
	public void queryEnvelope(Envelope env) {
		if (isEmpty()) {
			env.setEmpty();
		} else {
			env.setCoords(xmin, ymin, xmax, ymax);
		}
	}
}
