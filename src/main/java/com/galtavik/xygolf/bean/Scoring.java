/*
 * Holds one score entry for a hole: the cuscod, scoind, holcod and foutim strings and three int
 * counts, which Gson reads from JSON through the field names. parse returns one entry and
 * parseList returns a list. Both return null when StringUtils.isEmpty reports the input empty, and
 * both wrap any Gson failure with AppException.xml; parse prints the stack trace first.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Scoring implements Serializable {
	public String cuscod;
	public String scoind;
	public String holcod;
	public String foutim;
	public int reacue; //劈道杆数
	public int puscue; //推杆
	public int holcue; //杆数
	
	/**
	 * Leaves the strings null, the counts 0 and isUpdate false.
	 */
	public Scoring(){
		
	}
	
	public Scoring(String cuscod,String scoind,String holcod,String foutim,int reacue,int puscue, int holcue){
		super();
		this.cuscod = cuscod;
		this.scoind = scoind;
		this.holcod = holcod;
		this.foutim = foutim;
		this.reacue = reacue;
		this.puscue = puscue;
		this.holcue = holcue;
	}

	public String getCuscod() {
		return cuscod;
	}

	public void setCuscod(String cuscod) {
		this.cuscod = cuscod;
	}

	public String getScoind() {
		return scoind;
	}

	public void setScoind(String scoind) {
		this.scoind = scoind;
	}

	public String getHolcod() {
		return holcod;
	}

	public void setHolcod(String holcod) {
		this.holcod = holcod;
	}

	public String getFoutim() {
		return foutim;
	}

	public void setFoutim(String foutim) {
		this.foutim = foutim;
	}

	public int getReacue() {
		return reacue;
	}

	public void setReacue(int reacue) {
		this.reacue = reacue;
	}

	public int getPuscue() {
		return puscue;
	}

	public void setPuscue(int puscue) {
		this.puscue = puscue;
	}

	public int getHolcue() {
		return holcue;
	}

	public void setHolcue(int holcue) {
		this.holcue = holcue;
	}
	/*
	 *用于标识程序内部会自动更新，事件方面的元素不要处理
	 */
	public boolean isUpdate= false;

	
	/**
	 * Because the isUpdate field is public and not transient, Gson also reads and writes it when a
	 * key of that name appears; a new entry starts with it false.
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public static Scoring parse(String spotstring)throws AppException {
		Scoring spot = null;
		if (!StringUtils.isEmpty(spotstring))
			try {
				Gson gson = new Gson();
				spot = gson.fromJson(spotstring, Scoring.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		return spot;
	}

	public static List<Scoring> parseList(String spotlist) throws AppException {
		if (StringUtils.isEmpty(spotlist))
			return null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass carries the Scoring element type, so Gson builds
			// Scoring objects rather than generic maps.
			return gson.fromJson(spotlist, new TypeToken<List<Scoring>>() {
			}.getType());
		} catch (Exception e) {
			throw AppException.xml(e);
		}

	}
	
	
}
