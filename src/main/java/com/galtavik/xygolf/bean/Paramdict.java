/*
 * Holds one data dictionary entry, with its type code, display order, name, tag and parent code,
 * plus an isChecked selection flag, and builds entries from JSON with Gson. parse handles a single
 * object and parseList handles an array; both return null on empty input and rethrow failures
 * through AppException.xml.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class Paramdict {

	/**
	 * 主键
	 */
	private String pdcod;
	/**
	 * 所属字典类型编码
	 */
	private String pdtcod;
	/**
	 * 显示顺序
	 */
	private long pdind;
	/**
	 * 数据字典名称
	 */
	private String pdnam;
	/**
	 * 检索标示
	 */
	private String pdtag;
	/**
	 * 上级字典编码
	 */
	private String pdpcod;

	/**
	 * Gson sets fields by their declared names, so a JSON isChecked key would fill this too;
	 * otherwise it stays false, because Gson builds the object through the no-arg constructor,
	 * which runs this initializer.
	 */
	private boolean isChecked = false;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Paramdict() {
		super();
	}

	public Paramdict(String pdcod, String pdtcod, long pdind, String pdnam,
			String pdtag, String pdpcod) {
		super();
		this.pdcod = pdcod;
		this.pdtcod = pdtcod;
		this.pdind = pdind;
		this.pdnam = pdnam;
		this.pdtag = pdtag;
		this.pdpcod = pdpcod;
	}

	public String getPdcod() {
		return pdcod;
	}

	public void setPdcod(String pdcod) {
		this.pdcod = pdcod;
	}

	public String getPdtcod() {
		return pdtcod;
	}

	public void setPdtcod(String pdtcod) {
		this.pdtcod = pdtcod;
	}

	public long getPdind() {
		return pdind;
	}

	public void setPdind(long pdind) {
		this.pdind = pdind;
	}

	public String getPdnam() {
		return pdnam;
	}

	public void setPdnam(String pdnam) {
		this.pdnam = pdnam;
	}

	public String getPdtag() {
		return pdtag;
	}

	public void setPdtag(String pdtag) {
		this.pdtag = pdtag;
	}

	public String getPdpcod() {
		return pdpcod;
	}

	public void setPdpcod(String pdpcod) {
		this.pdpcod = pdpcod;
	}

	@Override
	public String toString() {
		return "Paramdict [pdcod=" + pdcod + ", pdtcod=" + pdtcod + ", pdind="
				+ pdind + ", pdnam=" + pdnam + ", pdtag=" + pdtag + ", pdpcod="
				+ pdpcod + "]";
	}

	/**
	 * Gson skips JSON keys that have no matching field, so {"pdcod":"A","extra":1} gives an entry
	 * with only pdcod set and pdind 0.
	 */
	public static Paramdict parse(String xml) throws AppException {
		Paramdict paramdict = null;
		if (!StringUtils.isEmpty(xml)) {
			try {

				Gson gson = new Gson();
				paramdict = gson.fromJson(xml, Paramdict.class);

			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}

		return paramdict;
	}

	public static List<Paramdict> parseList(String xml) throws AppException {
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		try {

			Type collectionType = new TypeToken<List<Paramdict>>() {
			}.getType();

			// Unlike parse, this path does not print the failure before rethrowing it.
			List<Paramdict> list = new Gson().fromJson(xml, collectionType);

			return list;

		} catch (Exception e) {

			throw AppException.xml(e);
		}
	}

}
