/*
 * Holds a name and tag pair and turns a JSON array of such objects into a list with Gson;
 * parseList returns null for empty input and rethrows any parse failure through AppException.xml.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class HoleGroup {
	private String pdname;
	private String pdtag;

	public HoleGroup(String pdname, String pdtag) {
		super();
		this.pdname = pdname;
		this.pdtag = pdtag;
	}
	public String getPdname() {
		return pdname;
	}
	public void setPdname(String pdname) {
		this.pdname = pdname;
	}
	public String getPdtag() {
		return pdtag;
	}
	public void setPdtag(String pdtag) {
		this.pdtag = pdtag;
	}
	@Override
	public String toString() {
		return "HoleGroup [pdname=" + pdname + ",pdtag=" + pdtag + "]";
	}
	
	/**
	 * Empty input yields null, not an empty list; Gson fills pdname and pdtag by matching JSON
	 * keys, and the anonymous TypeToken subclass keeps the List element type that erasure would
	 * otherwise lose.
	 */
	public static List<HoleGroup> parseList(String xml) throws AppException {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		try {
			Type collectionType = new TypeToken<List<HoleGroup>>() {
			}.getType();
			List<HoleGroup> list = new Gson().fromJson(xml, collectionType);
			return list;

		} catch (Exception e) {
			throw AppException.xml(e);
		}
	}
	
}
