/*
 * Base activity that registers itself with AppManager when created, asks AppManager to finish and
 * remove it when destroyed, and keeps the AppApplication for subclasses. It implements the
 * message, chat and cruise-manager listener interfaces with empty methods, so a subclass overrides
 * only the callbacks it needs. isShouldHideInput is a helper that tells whether a touch falls
 * outside a given EditText.
 */
package com.galtavik.xygolf.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppManager;
import com.galtavik.xygolf.CruiseManager;
import com.galtavik.xygolf.MsgListener;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.ui.chat.ChatListener;

public class BaseActivity extends FragmentActivity implements MsgListener,
		ChatListener, CruiseManager.OnCruiseManagerListner {

	public AppApplication appApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		// The cast requires the manifest's application class to be AppApplication; otherwise
		// onCreate throws ClassCastException.
		appApplication = (AppApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 结束Activity&从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 判断输入的点
	 */
	public boolean isShouldHideInput(View v, MotionEvent ev) {
		// Returns true only for an EditText touched outside its bounds, using the view's position
		// in the window. The comparisons are strict, so a touch exactly on an edge counts as
		// outside. For an EditText at (100, 200) sized 300 by 50, a touch at (100, 220) or (50,
		// 220) returns true, and one at (150, 220) returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// A null view, or any view that is not an EditText, always gives false.
		return false;
	}

	/**
	 * This and the following callbacks do nothing here; subclasses override the ones they handle.
	 */
	@Override
	public void beRemovedChat(String groupId, String reson) {

	}

	@Override
	public void receiveMsg(ChatMsg msg, boolean isActive) {

	}

	public void updateGroupHoles() {

	}

	@Override
	public void sendStateChage(ChatMsg msg, int stateLocal) {

	}

	@Override
	public void updateEvent(EventBean eventBean) {

	}

	@Override
	public void groupsUpdate() {
	}

	@Override
	public void groupStateChange(int stateLocal, int groupId) {

	}

	@Override
	public void padinfoChanged() {

	}

	@Override
	public void netChange(boolean isConnected) {

	}

	@Override
	public void cleckStateChanged(Cleck clk) {

	}

	@Override
	public void groupChangeForCaddie() {

	}

	@Override
	public void changeCurHole(Hole curHole) {

	}

	@Override
	public void receiveScoring(Scoring scoring) {

	}

	@Override
	public void onCruiseLoginSuccess() {

	}

	@Override
	public void groupesUpdateForPatrol() {

	}

	@Override
	public void groupUpdateForPatrol(GolfGroup golfGroup) {

	}

	@Override
	public void gpsStatusChange(GpsService.Status gpsStatus) {

	}

	@Override
	public void downloadProgress(String url, int totalsize, int downloadedSize) {

	}

	@Override
	public void startPlay() {

	}

	@Override
	public void gpsChange() {

	}

	@Override
	public void cruiseLoginSucesss() {

	}
}
