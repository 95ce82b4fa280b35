/*
 * Plays one audio path at a time: each getInstance call first stops the previous instance's player
 * with stopLast, then builds a new instance whose constructor starts a background thread that
 * fetches a Player for the path and plays it.
 */
package com.galtavik.xygolf.service;

/**
 * 在线音乐2
 */
public class PlayOnlineThread {

	private Player player;
	private String path;
	private static PlayOnlineThread instance = null;

	public static synchronized PlayOnlineThread getInstance(String path) {
		if (instance != null) instance.shutdownLast();
		instance = new PlayOnlineThread(path);
		return instance;
	}

	/**
	 * 
	 * @param path 音乐路径
	 */
	private PlayOnlineThread(String path) {
		this.path = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				playMusic();
			}
		}).start();
	}

	/**
	 * 
	 * 停止播放
	 */
	public void shutdown() {
		if (player != null) {
			player.stop();
		}
	}

	public void shutdownLast() {
		if (player != null) {
			player.stopLast();
		}
	}

	/**
	 * 
	 * 描述：这是播放音乐的方法，可以直接用。播放后同时可以继续执行别的动作 path是音乐的播放路径
	 */
	public void playMusic() {
		try {
			// player is assigned on the background thread, so shutdown called before this line
			// runs finds null and stops nothing.
			player = Player.getInstance(path);
			player.playUrl();
		} catch (Exception e) {
			e.printStackTrace();
			shutdown();
		}
	}

}
