/*
 * Abstract base for the app's fragments that requires the hosting activity to implement
 * FragmentHandleInterface and keeps that activity both as mContext and as the interface. It offers
 * a static factory that maps an integer page flag to a concrete fragment. It also stores four
 * animation values and a transaction id for callers. Empty implementations of the message and chat
 * listener callbacks let subclasses override only what they need, and each subclass must implement
 * needFinishWarning.
 */
package com.galtavik.xygolf.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavik.xygolf.MsgListener;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.ui.caddie.HoleIntroductionFragment;
import com.galtavik.xygolf.ui.caddie.PlayBallProgressFragment;
import com.galtavik.xygolf.ui.chat.ChatListener;
import com.galtavik.xygolf.ui.cruise.CruiseManagerFragment;
import com.galtavik.xygolf.ui.im.CurTransFragment;
import com.galtavik.xygolf.ui.im.GroupInfoListFragment;
import com.galtavik.xygolf.ui.im.OtherImFragmentT;
import com.galtavik.xygolf.ui.im.PatrolImFragmentT;
import com.galtavik.xygolf.ui.im.TourFieldPresonCenterFragment;
import com.galtavik.xygolf.ui.more.PersonalCenterFragment;

public abstract class BaseFragment extends Fragment implements MsgListener,ChatListener{
	/**
	 * Both this and mFragmentHandledInterface are set in onCreate and stay null before it runs.
	 */
	protected Context mContext;
	protected FragmentHandleInterface mFragmentHandledInterface;
	/**
	 * Holds -1 until setAddTransactionId stores a value.
	 */
	int mAddTransactionId = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=getActivity();
		// The host is checked before the cast, so a host that does not implement
		// FragmentHandleInterface makes onCreate throw ClassCastException with this message.
		if (!(getActivity() instanceof FragmentHandleInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			mFragmentHandledInterface = (FragmentHandleInterface) getActivity();
		}
	}
	public abstract  boolean needFinishWarning();
	
	private int intoInAni;
	private int intoOutAni;
	private int exitInAni;
	private int exitOutAni;
	/**
	 * Stores the four values as given, with no checking.
	 */
	public void setAnimations(int intoInAni, int intoOutAni, int exitInAni,int exitOutAni) {
		 this.intoInAni=intoInAni;
		 this.intoOutAni=intoOutAni;
		 this.exitInAni=exitInAni;
		 this.exitOutAni=exitOutAni;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * Creates the fragment for the given page flag, or null for an unknown flag.
	 */
	public static BaseFragment newInstance(Context ctx,int flag){
		// Each call builds a new fragment, and flags 1 through 9 each map to one class. Any other
		// flag, such as 0 or 10, returns null, so callers must check the result. For example, flag
		// 4 gives a CurTransFragment.
		BaseFragment fragment=null;
		switch (flag) {
		case 3:
			fragment=new HoleIntroductionFragment();
			break;
		case 1:
			fragment=new PlayBallProgressFragment();
			break;
		case 4:
			fragment=new CurTransFragment();
			break;
		case 6:
			fragment=new CruiseManagerFragment();
			break;
		case 7:
			fragment=new PatrolImFragmentT();
			break;
		case 5:
			fragment=new PersonalCenterFragment();
			break;
		case 2:
			fragment=new OtherImFragmentT();
			break;
		case 9:
			fragment=new TourFieldPresonCenterFragment();
			break;
		case 8:
			fragment=new GroupInfoListFragment();
			break;
		default:
			break;
		}
		
		return fragment;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		// Prints the concrete class name and the new visibility to standard output each time the
		// hint is set, before passing it on.
		System.out.println("2222222@@@@@"+this.getClass().getName()+"--setUserVisibleHint--"+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void onStart() {
		super.onStart();
	}
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	public void onResume() {
		
		 super.onResume();
		
	}
	/**
	 * This and the following listener callbacks do nothing here; subclasses override the ones they
	 * handle.
	 */
	@Override
	public void receiveMsg(ChatMsg msg, boolean isActive) {
		
	}
	@Override
	public void updateEvent(EventBean eventBean) {
		
	}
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
	public void beRemovedChat(String groupId, String reson) {
		
	}
	public void sendStateChage(ChatMsg msg, int stateLocal) {
		
	}
	@Override
	public void updateGroupHoles() {
		
	}
	@Override
	public void receiveScoring(Scoring scoring) {
		
	}
	/**
	 * The stored transaction id, or -1 if none has been set.
	 */
	public int getAddTransactionId() {
		return mAddTransactionId;
	}
	public void setAddTransactionId(int mAddTransactionId) {
		this.mAddTransactionId = mAddTransactionId;
	}
	public void onDestroy() {
		
		super.onDestroy();
	}
	public void onCruiseLoginSuccess() {
		
	}
	@Override
	public void groupesUpdateForPatrol() {
		
	}
	@Override
	public void groupUpdateForPatrol(GolfGroup golfGroup) {
		
	}
	@Override
	public void gpsChange() {
		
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
}
