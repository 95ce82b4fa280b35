/*
 * Plays audio streamed from a URL through one Android MediaPlayer. It reports state changes to the
 * listener returned by AppApplication.context().getPlayerUpdateListener(), which is null-checked
 * at each use. Callers get a player with getInstance, which stops and discards the previous one,
 * and then call playUrl. Preparation runs synchronously, the prepared callback starts playback,
 * and completion releases the player through stop. The URL is static and shared by every instance,
 * and Instance holds the most recent player.
 */
package com.galtavik.xygolf.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.galtavik.xygolf.AppApplication;

import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
	public MediaPlayer mediaPlayer;
	private Timer mTimer = new Timer();
	private static Player Instance;
	/**
	 * Static, so playUrl on any instance uses the URL from the most recent getInstance call.
	 */
	private static String videoUrl;
	private OnPlayerUpdateListener updateListener;
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
		}
	};
	/**
	 * Registers this object for buffering, prepared and completion callbacks; a failure here is
	 * only logged, so mediaPlayer may be left without listeners. The timer runs its task at once
	 * and then every 1000 ms until stopTimer.
	 */
	private Player() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * Stops any previous player and creates a new one for the given url.
	 */
	public static Player getInstance(String url){
		// The previous player is stopped and released before it is replaced, so the listener first
		// receives 25 from stopLast and then 22 here.
		if(Instance!=null){
			Instance.stopLast();
			if(AppApplication.context().getPlayerUpdateListener()!=null){
				AppApplication.context().getPlayerUpdateListener().playerUpdate(22);
			}
		}
		videoUrl = url;
		Instance = new Player();
		return Instance;
	}

	public void stopTimer() {
		if (mTimer != null) {
			// Nulling after cancel makes a second call a no-op, since both stop and stopLast call
			// this.
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	public void playUrl() {
		try {
			// Reset lets the same MediaPlayer be loaded again, and prepare blocks until the source
			// is ready. Any exception is reported as 32, including a NullPointerException after
			// stop has released the player.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl); 
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			if(AppApplication.context().getPlayerUpdateListener()!=null){
				AppApplication.context().getPlayerUpdateListener().playerUpdate(32);
			}
			e.printStackTrace(); 
		} catch (IllegalStateException e) {
			if(AppApplication.context().getPlayerUpdateListener()!=null){
				AppApplication.context().getPlayerUpdateListener().playerUpdate(32);
			}
			e.printStackTrace(); 
		} catch (Exception e) {
			if(AppApplication.context().getPlayerUpdateListener()!=null){
				AppApplication.context().getPlayerUpdateListener().playerUpdate(32);
			}
			e.printStackTrace(); 
		}
			
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Same as stopLast except that it reports 19. Afterwards mediaPlayer is null, so play and
	 * pause do nothing and playUrl reports 32.
	 */
	public void stop() {
		if(AppApplication.context().getPlayerUpdateListener()!=null){
			AppApplication.context().getPlayerUpdateListener().playerUpdate(19);
		}
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void stopLast() {
		if(AppApplication.context().getPlayerUpdateListener()!=null){
			AppApplication.context().getPlayerUpdateListener().playerUpdate(25);
		}
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation finishes, so play is not needed after playUrl.
		mp.start();
		if(AppApplication.context().getPlayerUpdateListener()!=null){
			AppApplication.context().getPlayerUpdateListener().playerUpdate(10);
		}
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		stop();
	}
}
