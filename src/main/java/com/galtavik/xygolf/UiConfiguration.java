/*
 * Holds the theme's main color, left-menu background and text color, which default to main_color,
 * main_color and white.
 */
package com.galtavik.xygolf;

/**
 * 皮肤主题类UI参数配置。
 */
public class UiConfiguration {
	
	/**
	 * The fields hold color resource IDs, not ARGB values, so they must be resolved through
	 * Resources before drawing.
	 */
	private int mainColor = R.color.main_color;
	private int leftMuneBg = R.color.main_color;
	private int textColr = R.color.white;
	
	public int getMainColor() {
		return mainColor;
	}
	public void setMainColor(int mainColor) {
		this.mainColor = mainColor;
	}
	public int getLeftMuneBg() {
		return leftMuneBg;
	}
	public void setLeftMuneBg(int leftMuneBg) {
		this.leftMuneBg = leftMuneBg;
	}
	public int getTextColr() {
		return textColr;
	}
	public void setTextColr(int textColr) {
		this.textColr = textColr;
	}
	
}
