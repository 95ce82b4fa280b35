/*
 * Holds the outcome details of an event, such as adjusted times, holes, caddies and carts, filled
 * by Gson from the JSON that EventBean keeps in resultObj. Gson matches JSON keys to these field
 * names, so renaming a field stops that key from being read. Nested Hole, Caddie and Cart values
 * are built by Gson from nested JSON objects.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

/**
 * 事件结果
 * 
 */
public class EventResult {

	/*** 调整时间 ***/
	private String retime1;
	/**
	 * Second adjusted time beside retime1; the times in this class are kept as raw strings and
	 * never parsed here.
	 */
	private String retime2;

	public String getRetime1() {
		return retime1;
	}

	public void setRetime1(String retime1) {
		this.retime1 = retime1;
	}

	public String getRetime2() {
		return retime2;
	}

	public void setRetime2(String retime2) {
		this.retime2 = retime2;
	}

	/*** 洞号 ***/
	/** 填洞跳洞 -->调整时间的洞号 **/
	private Hole rehole;

	/** 离开客座，司球-->对于离开客座，赛记分员认可的洞号 **/
	private Hole ratifyhole;

	/** 跳洞-->客户选择的跳洞号 */
	private Hole selectedhole;

	public Hole getRehole() {
		return rehole;
	}

	public void setRehole(Hole rehole) {
		this.rehole = rehole;
	}

	public Hole getRatifyhole() {
		return ratifyhole;
	}

	public void setRatifyhole(Hole ratifyhole) {
		this.ratifyhole = ratifyhole;
	}

	public Hole getSelectedhole() {
		return selectedhole;
	}

	public void setSelectedhole(Hole selectedhole) {
		this.selectedhole = selectedhole;
	}

	/*** 时间 ***/
	/** 离开客座 返回时间 */
	private String ratifyintime;
	/** 填洞-->预计打完时间 **/
	private String destintime;

	public String getRatifyintime() {
		return ratifyintime;
	}

	public void setRatifyintime(String ratifyintime) {
		this.ratifyintime = ratifyintime;
	}

	public String getDestintime() {
		return destintime;
	}

	public void setDestintime(String destintime) {
		this.destintime = destintime;
	}

	/*** 洞号 ***/
	/** 填洞-->原来的洞号 */
	private Hole applyhole;
	/** 填洞-->新洞号 **/
	private Hole desthole;

	public Hole getApplyhole() {
		return applyhole;
	}

	public void setApplyhole(Hole applyhole) {
		this.applyhole = applyhole;
	}

	public Hole getDesthole() {
		return desthole;
	}

	public void setDesthole(Hole desthole) {
		this.desthole = desthole;
	}

	/*** 球童 ***/
	/** 更换球童-->原始球童 */
	private Caddie oldcad;
	/** 更换球童-->新球童 **/
	private Caddie newcad;

	public Caddie getOldcad() {
		return oldcad;
	}

	public void setOldcad(Caddie oldcad) {
		this.oldcad = oldcad;
	}

	public Caddie getNewcad() {
		return newcad;
	}

	public void setNewcad(Caddie newcad) {
		this.newcad = newcad;
	}

	/*** 电瓶车 ***/
	/** 更换球车-->原始球车 */
	private Cart oldcar;
	/** 更换球车-->新球车 **/
	private Cart newcar;

	public Cart getOldcar() {
		return oldcar;
	}

	public void setOldcar(Cart oldcar) {
		this.oldcar = oldcar;
	}

	public Cart getNewcar() {
		return newcar;
	}

	public void setNewcar(Cart newcar) {
		this.newcar = newcar;
	}

	/**
	 * Prints every field, calling toString on the nested objects.
	 */
	@Override
	public String toString() {
		return "EventResult [retime1=" + retime1 + ", retime2=" + retime2
				+ ", rehole=" + rehole + ", destintime=" + destintime
				+ ", applyhole=" + applyhole + ", desthole=" + desthole
				+ ", ratifyhole=" + ratifyhole + ", selectedhole="
				+ selectedhole + ", ratifyintime=" + ratifyintime + ", oldcad="
				+ oldcad + ", newcad=" + newcad + ", oldcar=" + oldcar
				+ ", newcar=" + newcar + "]";
	}

	/**
	 * Returns null for a null or empty string, and any exception from Gson is printed and rethrown
	 * as AppException.xml. Keys missing from the JSON leave their fields null, and unknown keys
	 * are ignored. EventBean.getEventResult and EventBean.parse both call it with the everes text.
	 */
	public static EventResult parse(String eventString) throws AppException {
		EventResult event = null;
		if (!StringUtils.isEmpty(eventString)) {
			try {
				event = new Gson().fromJson(eventString, EventResult.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		}
		return event;
	}
}
