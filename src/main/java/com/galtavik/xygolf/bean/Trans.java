/*
 * Describes one transaction option by its transCode and three int resource ids for a name, an icon
 * and a small icon. It has accessors for each field and a toString that lists all four.
 */
package com.galtavik.xygolf.bean;

public class Trans {
	private int transCode;
	public static final int TRANS_CODE_REPLACE_CART = 1;//代替用户换洞取车
	public static final int TRANS_CODE_REPLACE_CADDIE = 2;//代替用户换洞跟趟
	/**
	 * The later codes chain upward from TRANS_CODE_REPLACE_CADDIE = 2: JUMP_HOLE is 3, FILL_HOLE
	 * 4, ORDER 5, OFF_HOLE 6 and MERGEGROUP 7, so inserting a constant in the chain shifts every
	 * code after it.
	 */
	public static final int TRANS_CODE_JUMP_HOLE = TRANS_CODE_REPLACE_CADDIE + 1;//跳洞
	public static final int TRANS_CODE_FILL_HOLE = TRANS_CODE_JUMP_HOLE + 1;//补洞
	public static final int TRANS_CODE_ORDER = TRANS_CODE_FILL_HOLE + 1;//代女神点单
	public static final int TRANS_CODE_OFF_HOLE = TRANS_CODE_ORDER + 1;//到洞
	public static final int TRANS_CODE_MERGEGROUP = TRANS_CODE_OFF_HOLE + 1;//拼组 后台分配

	private int transNameResId;
	private int transIconResId;
	private int transIconSmallResId;
	
	public Trans() {
	}

	/**
	 * The transIconID argument is stored in transIconResId; the no-argument constructor leaves all
	 * four fields at 0.
	 */
	public Trans(int transCode, int transNameResId,
			int transIconID, int transIconSmallResId) {
		super();
		this.transCode = transCode;
		this.transNameResId = transNameResId;
		this.transIconResId = transIconID;
		this.transIconSmallResId = transIconSmallResId;
	}
	
	public int getTransIconSmallResId() {
		return transIconSmallResId;
	}

	public void setTransIconSmallResId(int transIconSmallResId) {
		this.transIconSmallResId = transIconSmallResId;
	}

	public int getTransIconResId() {
		return transIconResId;
	}

	public void setTransIconResId(int transIconResId) {
		this.transIconResId = transIconResId;
	}

	public int getTransCode() {
		return transCode;
	}

	public void setTransCode(int transCode) {
		this.transCode = transCode;
	}

	public int getTransNameResId() {
		return transNameResId;
	}

	public void setTransNameResId(int transNameResId) {
		this.transNameResId = transNameResId;
	}

	@Override
	public String toString() {
		return "Trans [transCode=" + transCode + ", transNameResId="
				+ transNameResId + ", transIconResId=" + transIconResId
				+ ", transIconSmallResId=" + transIconSmallResId + "]";
	}
	
	
	
	

	
	
}
