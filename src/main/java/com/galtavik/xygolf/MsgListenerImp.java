/*
 * Implements every MsgListener callback with an empty body, so a subclass overrides only the
 * events it needs, as CruiseManager and ECaddyManager do. A call to super from an override
 * therefore has no effect.
 */
package com.galtavik.xygolf;

import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.service.GpsService;

/**
 * 空的监听器（便于实现接口时只需要重写自己关注的方法，而其它方法不需要重写，但是注意一定要先addMsgListener之后才能有效）
 * 
 */
public class MsgListenerImp implements MsgListener {

	/**
	 * Callbacks run on whatever thread calls the matching MsgManager notify method.
	 */
	@Override
	public void changeCurHole(Hole hole) {

	}

	@Override
	public void receiveScoring(Scoring scoring) {

	}

	@Override
	public void cleckStateChanged(Cleck cleck) {
	}

	@Override
	public void groupesUpdateForPatrol() {
	}

	@Override
	public void groupUpdateForPatrol(GolfGroup group) {
	}

	/**
	 * percent and totalSize arrive exactly as they were passed to MsgManager.nftDownloadProgress.
	 */
	@Override
	public void downloadProgress(String filename,int percent,int totalSize) {
	}

	@Override
	public void updateGroupHoles() {
	}

	@Override
	public void startPlay() {
	}

	@Override
	public void updateEvent(EventBean event) {
	}

	@Override
	public void groupChangeForCaddie() {
	}

	@Override
	public void groupStateChange(int groupcode, int groupState) {

	}

	@Override
	public void gpsChange() {

	}

	@Override
	public void gpsStatusChange(GpsService.Status status) {
	}

	@Override
	public void onCruiseLoginSuccess() {
		
	}

	@Override
	public void padinfoChanged() {
		
	}

	@Override
	public void netChange(boolean netAvailable) {
		
	}

}
