/*
 * Plain holder that pairs an int reason code with an int reasonResId, with no logic beyond
 * accessors and toString.
 */
package com.galtavik.xygolf.bean;

public class EventReason {

	private int resonCode;
	private int reasonResId;

	@Override
	public String toString() {
		return "EventReason [resonCode=" + resonCode + ", reasonResId="
				+ reasonResId + "]";
	}

	/**
	 * Both values are stored as given, with no range checks.
	 */
	public EventReason(int resonCode, int reasonResId) {
		this.resonCode = resonCode;
		this.reasonResId = reasonResId;
	}

	public EventReason() {
	}

	public int getResonCode() {
		return resonCode;
	}

	public void setResonCode(int resonCode) {
		this.resonCode = resonCode;
	}

	public int getReasonResId() {
		return reasonResId;
	}

	public void setReasonResId(int reasonResId) {
		this.reasonResId = reasonResId;
	}

}
