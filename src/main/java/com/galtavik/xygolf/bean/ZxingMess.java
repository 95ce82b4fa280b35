/*
 * Holds one latx and LotY string pair per instance, read and written through plain accessors.
 */
package com.galtavik.xygolf.bean;

/***
 * 扫描二维码获得经纬度数据类
 * 
 *
 */
public class ZxingMess {
	private String latx;
	private String LotY;
	public String getLatx() {
		return latx;
	}
	public void setLatx(String latx) {
		this.latx = latx;
	}
	public String getLotY() {
		return LotY;
	}
	public void setLotY(String lotY) {
		LotY = lotY;
	}
}
