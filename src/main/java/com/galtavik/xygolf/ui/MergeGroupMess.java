package com.galtavik.xygolf.ui;

/**
 * One entry of the merge-group grid; falg tells whether it is chosen.
 */
public class MergeGroupMess {

	private boolean falg;

	public boolean isFalg() {
		return falg;
	}

	public void setFalg(boolean falg) {
		this.falg = falg;
	}
}
