/*
 * A plain holder for a reminder's grosta, hole code, hole number, group code and time, each set
 * and read through accessors.
 */
package com.galtavik.xygolf.bean;

/**
 * 慢球提醒和行号提醒
 * 
 *
 */
public class SlowBallRemind{
	
	
	
	/**
	 * Starts at -1 rather than 0 until setGrosta is called.
	 */
	private int grosta=-1;

	private String holeCode;

	//开球时间
	private String time;
	
	private String groupCode;

	private String holeNum;
	
	

	public int getGrosta() {
		return grosta;
	}
	public void setGrosta(int grosta) {
		this.grosta = grosta;
	}
	public String getTime() {
		return time;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getHoleCode() {
		return holeCode;
	}
	public void setHoleCode(String holeCode) {
		this.holeCode = holeCode;
	}
	public String getHoleNum() {
		return holeNum;
	}
	public void setHoleNum(String holeNum) {
		this.holeNum = holeNum;
	}
	public void setTime(String time) {
		this.time = time;
	}


}
