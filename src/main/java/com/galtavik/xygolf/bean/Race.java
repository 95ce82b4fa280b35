/*
 * Describes a race with comcod, comnam, comtim and people_count, which Gson fills from JSON
 * through the public field names. parse and parseList return null for input StringUtils.isEmpty
 * reports empty, and they wrap Gson failures with AppException.xml. measure recomputes
 * people_count from cuslist.
 */
package com.galtavik.xygolf.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class Race implements Serializable{
	public String comcod; //商场编码
	public String comnam; //商场名称
	public String comtim; //比赛时间
	public int people_count; //上场人数
	
	public  static Race parse(String racestring)throws AppException {
		Race pad = null;
		if (!StringUtils.isEmpty(racestring))
			try {
				Gson gson = new Gson();
				pad = gson.fromJson(racestring, Race.class);
			} catch (Exception e) {
				e.printStackTrace();
				throw AppException.xml(e);
			}
		return pad;
	}
	
	
	public static List<Race> parseList(String racelist) throws AppException {
		if (StringUtils.isEmpty(racelist))
			return null;
		try {
			Gson gson = new Gson();
			return gson.fromJson(racelist, new TypeToken<List<Race>>() {
			}.getType());
		} catch (Exception e) {
			throw AppException.xml(e);
		}

	}
	
	public List<Customer> cuslist; //客户列表

	/**
	 * A null cuslist counts as 0 people; otherwise the count is the list size, replacing any value
	 * Gson read for people_count.
	 */
	public void measure() {
		if(cuslist == null){
			people_count = 0;
			return;
		}
		
		people_count = cuslist.size();
	}
	
}
