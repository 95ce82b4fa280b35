/*
 * Stand-in for the Esri ArcGIS Runtime for Android (com.esri.core.tasks.query), written from the
 * app's own calls; no vendor source recalled or used.
 */
package com.esri.core.tasks.query;

/**
 * Which features a query returns: an SQL where clause (empty = all). The stand-in's tables always
 * return every field, so the out fields are only kept.
 */
public class QueryParameters {
	private String where = "";
	private String[] outFields = { "*" };

	public QueryParameters() {
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getWhere() {
		return where;
	}

	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}
}
