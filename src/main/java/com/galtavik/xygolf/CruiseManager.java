/*
 * Singleton that tracks how many golf groups are on each hole and tells registered listeners when
 * those counts change or when a cruise login succeeds. The constructor registers an inner
 * MsgListener with MsgManager. A groupesUpdateForPatrol call then posts WAHT_GROUPS_NOTIFY to
 * handler, which recounts Hole.nowGroupCount from the application's group and hole lists and
 * afterwards calls groupsUpdate on every registered listener.
 */
package com.galtavik.xygolf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡航管理工具类
 *
 */
public class CruiseManager {
	
	private List<OnCruiseManagerListner> registeres = new ArrayList<CruiseManager.OnCruiseManagerListner>(); 
	private static CruiseManager manager = null;
	private boolean isLogin;
	public static CruiseManager getInstance(){
		if (manager == null){
			synchronized(MsgManager.class){
				if (manager == null){
					manager = new CruiseManager();
				}
			}
		}
		return manager;
	}
	private final int WAHT_GROUPS_NOTIFY = 209711;
	public CruiseManager(){
		// MsgManager keeps one listener per key, so building a second manager replaces the first
		// manager's listener under "cruisvManager".
		MsgManager.getInstance().addMsgListener("cruisvManager", new MsgListener());
		cruiseThread.start();
	}

	Thread cruiseThread = new Thread(){
		@Override
		public void run() {
			handler.getLooper();
			Looper.prepare();
			handler.getLooper();
			Looper.loop();
		};
	};
	/**
	 * 球洞人数处理
	 */
	Handler handler = new Handler(){

		// handler is built with the no-argument constructor, so this method runs on the looper of
		// the thread that created the manager, not on cruiseThread.
		@Override
		public void handleMessage(Message msg) {
			AppApplication context = AppApplication.context();
			switch (msg.what) {
			case WAHT_GROUPS_NOTIFY://球洞球组数
				List<GolfGroup> groups = context.getGolfGroups();
				// If either list is missing, the method returns before resetting, so the old
				// counts stay and no listener is notified.
				if (groups == null){
					return ;
				}
				List<Hole> holes = context.getHoles();
				if (holes == null){
					return ;
				}
				// Counts are zeroed first so that each pass reflects only the current groups; each
				// group then adds 1 to the first hole whose code matches its current hole code.
				// Example: groups on holes A, A and B give A=2, B=1 and 0 elsewhere, and a group
				// with a null hole code counts nowhere.
				for (Hole hole : holes){
					hole.nowGroupCount = 0;
				}
				for (GolfGroup group : groups){
					String holeCod = group.getCurholcod();
					if (holeCod != null){
						for (Hole hole : holes){
							if (hole != null && holeCod.equals(hole.getHolcod())){
								hole.nowGroupCount ++;
								break;
							}
						}
					}
				}
				for (OnCruiseManagerListner listner : registeres){
					listner.groupsUpdate();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	
	public void registerCruiseMnagerListner(OnCruiseManagerListner cruiseMnagerListner){
		if (!registeres.contains(cruiseMnagerListner)){
			registeres.add(cruiseMnagerListner);
		}
	}
	public void removeCruiseMnagerListner(OnCruiseManagerListner cruiseMnagerListner){
		registeres.remove(cruiseMnagerListner);
	}
	
	class MsgListener extends MsgListenerImp{

		@Override
		public void groupesUpdateForPatrol() {
			// Posting the message instead of counting here moves the recount onto handler's
			// thread.
			if (handler != null){
				handler.sendEmptyMessage(WAHT_GROUPS_NOTIFY);
			}
		}
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		// Only true notifies listeners; false just stores the flag.
		if (isLogin){
			for (OnCruiseManagerListner listner : registeres){
				listner.cruiseLoginSucesss();
			}
		}
	}
	public interface OnCruiseManagerListner{
		void cruiseLoginSucesss();
		void groupsUpdate();
	}
	
}
