/*
 * Wraps one hole number string and parses a JSON array of objects with a holnum key into a list of
 * them through Gson.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class Holemun {
	private String holnum;
    public Holemun(String holnum) {
		super();
		this.holnum = holnum;
	}
	public String getHolnum() {
		return holnum;
	}
	public void setHolnum(String holnum) {
		this.holnum = holnum;
	}
	@Override
	public String toString() {
		return "Holemun [holnum=" + holnum + "]";
	}
	
	/**
	 * Returns null on empty input; the TypeToken keeps the element type for Gson, and any failure,
	 * including malformed JSON, comes back as AppException.xml.
	 */
	public static List<Holemun> parseList(String xml) throws AppException {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		try {
			Type collectionType = new TypeToken<List<Holemun>>() {
			}.getType();
			List<Holemun> list = new Gson().fromJson(xml, collectionType);
			return list;

		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}
	
}
