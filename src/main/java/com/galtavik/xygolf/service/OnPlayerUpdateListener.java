package com.galtavik.xygolf.service;

/**
 * 音乐播放状态监听接口
 */
public interface OnPlayerUpdateListener {
	/**
	 * 播放状态
	 * @param type 播放状态类型
	 */
	public void playerUpdate(int type);
}
