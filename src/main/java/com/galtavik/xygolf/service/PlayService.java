/*
 * Starts or stops online playback according to the "MSG" extra of each start intent and stops
 * playback when the service is destroyed; binding is not supported.
 */
package com.galtavik.xygolf.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 提供音乐播放
 * 
 */
public class PlayService extends Service  {
	private String path;
	private int msg;
	private PlayOnlineThread mediaThread = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			path = intent.getStringExtra("url");// 歌曲路径
			msg = intent.getIntExtra("MSG", 0);// 播放消息状态
			// MSG 10 starts the "url" path, replacing any earlier playback; 19 stops the current
			// thread's player. A missing extra reads as 0, and it and other values are ignored.
			if (msg == 10) {
				mediaThread = PlayOnlineThread.getInstance(path);
			} else if (msg == 19) {
				if (mediaThread != null) {
					mediaThread.shutdown();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		if(mediaThread != null) mediaThread.shutdown();
	}

}
