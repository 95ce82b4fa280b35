/*
 * Reads the Code and Msg members of a JSON reply into a result object, using org.json rather than
 * Gson.
 */
package com.galtavik.xygolf.bean;

import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
	private int Code;
	private String Msg;

	public HttpResult() {
		super();
	}

	public HttpResult(int code, String msg) {
		super();
		Code = code;
		Msg = msg;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	/**
	 * Unlike the list parsers this never returns null: empty input or missing keys leave Code at 0
	 * and Msg null, and keys match case-sensitively, so {"code":1} sets nothing.
	 */
	public static HttpResult parse(String xml) throws AppException {
		HttpResult result = new HttpResult();
		if (!StringUtils.isEmpty(xml)) {
			try {

				JSONObject json = new JSONObject(xml);

				if (json.has("Code")) {
					result.setCode(json.getInt("Code"));
				}
				if (json.has("Msg")) {
					result.setMsg(json.getString("Msg"));
				}

			} catch (JSONException e) {
				// A JSONException, such as a Code that cannot be read as an int, is printed and
				// rethrown through AppException.xml.
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "HttpResult [Code=" + Code + ", Msg=" + Msg + "]";
	}

}
