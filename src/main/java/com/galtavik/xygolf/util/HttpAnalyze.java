/*
 * Converts JSON text to objects of a given reflective Type, and objects back to JSON, using Gson.
 */
package com.galtavik.xygolf.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class HttpAnalyze {
	static Gson gson;

	public HttpAnalyze() {
		// Each construction replaces the shared static Gson.
		gson = new Gson();
	}

	public <T> T analyze(String string, Type type) throws Exception {
		T result = null;
		try {
			result = gson.fromJson(string, type);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	public String getString(Object object, Type type) {
		return gson.toJson(object, type);
	}

}
