/*
 * Holds one device's tag, battery level, display label and code, which Gson reads from a JSON
 * array through parseList. Field names must match the JSON keys; empty input returns null and any
 * Gson error becomes AppException.xml.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.util.List;

public class DeviceData {

	private String padtag;
	public String getPadtag() {
		return padtag;
	}
	public void setPadtag(String padtag) {
		this.padtag = padtag;
	}
	/**
	 * Kept as the text the server sent; no unit or range is checked here.
	 */
	private String elecquantity;//电量
	public String getElecquantity() {
		return elecquantity;
	}
	public void setElecquantity(String elecquantity) {
		this.elecquantity = elecquantity;
	}

	/// <summary>
	/// 设备显示标签
	/// </summary>
	private String padshownum;
	public String getPadshownum() {
		return padshownum;
	}
	public void setPadshownum(String padshownum) {
		this.padshownum = padshownum;
	}

	private String padcode;//设备编号
	public String getPadcode() {
		return padcode;
	}
	public void setPadcode(String padcode) {
		this.padcode = padcode;
	}
	@Override
	public String toString() {
		return "DeviceData [padtag=" + padtag + ", elecquantity="
				+ elecquantity + ", padshownum=" + padshownum + ", padcode="
				+ padcode + "]";
	}
	
	
	
	/**
     * 转换为DeviceData对象的List
     *
     * @param str
     * @return
     * @throws AppException
     */
    public static List<DeviceData> parseList(String str) throws AppException {
        List<DeviceData> messages = null;
        if (StringUtils.isEmpty(str)) {
            return messages;
        }
        try {
            // TypeToken supplies the List<DeviceData> type; unknown keys are ignored and missing
            // ones leave fields null.
            messages = new Gson().fromJson(str,
                    new TypeToken<List<DeviceData>>() {
                    }.getType());
        } catch (Exception e) {
            throw AppException.xml(e);
        }

        return messages;
    }
}
