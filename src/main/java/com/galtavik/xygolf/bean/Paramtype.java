/*
 * Holds one data dictionary type, with its code, sort number, tag, name and remark, and reads
 * single objects or arrays of them from JSON with Gson, returning null for empty input and
 * rethrowing parse failures through AppException.xml.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class Paramtype {
	private String pdtcod;// 主键
	private long pdtind;// 排序号
	private String pdttag;// 检索标示
	private String pdtnam;// 数据字典类型名称
	private String pdtsum;// 备注

	public Paramtype(String pdtcod, long pdtind, String pdttag, String pdtnam,
			String pdtsum) {
		super();
		this.pdtcod = pdtcod;
		this.pdtind = pdtind;
		this.pdttag = pdttag;
		this.pdtnam = pdtnam;
		this.pdtsum = pdtsum;
	}

	/**
	 * Gives Gson a constructor to call when it builds instances from JSON; any field that has no
	 * matching key stays null or 0.
	 */
	public Paramtype() {
		super();
	}

	public String getPdtcod() {
		return pdtcod;
	}

	public void setPdtcod(String pdtcod) {
		this.pdtcod = pdtcod;
	}

	public long getPdtind() {
		return pdtind;
	}

	public void setPdtind(long pdtind) {
		this.pdtind = pdtind;
	}

	public String getPdttag() {
		return pdttag;
	}

	public void setPdttag(String pdttag) {
		this.pdttag = pdttag;
	}

	public String getPdtnam() {
		return pdtnam;
	}

	public void setPdtnam(String pdtnam) {
		this.pdtnam = pdtnam;
	}

	public String getPdtsum() {
		return pdtsum;
	}

	public void setPdtsum(String pdtsum) {
		this.pdtsum = pdtsum;
	}

	@Override
	public String toString() {
		return "Paramtype [pdtcod=" + pdtcod + ", pdtind=" + pdtind
				+ ", pdttag=" + pdttag + ", pdtnam=" + pdtnam + ", pdtsum="
				+ pdtsum + "]";
	}

	/**
	 * A JSON array, or a field of the wrong type such as a non-numeric pdtind, makes Gson throw,
	 * and that surfaces as AppException.xml.
	 */
	public static Paramtype parse(String xml) throws AppException {
		Paramtype paramtype = null;
		if (!StringUtils.isEmpty(xml)) {
			try {

				Gson gson = new Gson();
				paramtype = gson.fromJson(xml, Paramtype.class);

			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}

		return paramtype;
	}

	public static List<Paramtype> parseList(String xml) throws AppException {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		try {

			// The TypeToken subclass captures List<Paramtype> so that Gson knows the class of each
			// element.
			Type collectionType = new TypeToken<List<Paramtype>>() {
			}.getType();

			List<Paramtype> list = new Gson().fromJson(xml, collectionType);

			return list;

		} catch (Exception e) {

			throw AppException.xml(e);
		}
	}
}
