/*
 * Singleton hub that sends app events to listeners registered under string keys. Each notify
 * method walks the current listeners and calls the matching MsgListener method synchronously on
 * the caller's thread, so a slow listener delays both the caller and the listeners after it.
 * Delivery order follows HashMap iteration, not the order of registration. Incoming chat messages
 * skip the listeners and go straight to ChatManager.
 */
package com.galtavik.xygolf;

import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.service.GpsService;
import com.galtavik.xygolf.ui.chat.ChatManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与管理类的交互
 *
 */
public class MsgManager {
	private static MsgManager msgManager;
	/**
	 * Created on the first add; until then it is null, which every notify method checks before it
	 * iterates.
	 */
	private Map<String, MsgListener> msgListeners;
	/**
	 * The constructor is private, so the only instance comes from getInstance.
	 */
	private MsgManager(){

	}
	public static MsgManager getInstance(){
		if (msgManager == null){
			synchronized(MsgManager.class){
				if (msgManager == null){
					msgManager = new MsgManager();
				}
			}
		}
		return msgManager;
	}
	public void addMsgListener(String key, MsgListener msgListener){

		if (msgListeners == null){
			msgListeners = new HashMap<String, MsgListener>();
		}
		// There is one listener per key: adding under a key already in use replaces the earlier
		// listener, which then hears nothing more.
		msgListeners.put(key, msgListener);
	}
	/**
	 * Removal is by key only; an unknown key or a missing map changes nothing.
	 */
	public void removeMsgListener(String key){
		if (msgListeners != null){
			msgListeners.remove(key);
		}
	}

	public void ntfChangeCurHole(Hole hole){
		if (msgListeners != null && msgListeners.size() > 0){
			// values() is a live view, so a listener must not add or remove listeners during this
			// loop; HashMap's iterator would then throw ConcurrentModificationException.
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.changeCurHole(hole);
			}
		}
	}
	public void ntfUpdateEvent(EventBean event){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.updateEvent(event);
			}
		}
	}
	public void ntfReceiveChatMsg(ChatMsg chatMsg){
		ChatManager.getInstance().notifiReceiveMsg(chatMsg);
	}
	/**
	 * 收到成绩录入更新
	 */
	public void ntfReceiveScoring(Scoring scoring){
		// Every listener gets the same Scoring object, so a change one listener makes is visible
		// to the listeners after it.
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.receiveScoring(scoring);
			}
		}
	}

	public void ntfCleckStateChanged(List<Cleck> clecks){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			// A null or empty list sends nothing. Otherwise each listener gets every Cleck in list
			// order before the next listener starts; two listeners and three clecks make six
			// calls.
			if(clecks!=null&&clecks.size()>0){
				for (MsgListener listener : msgListenerlist ){
					for(Cleck cleck:clecks){
						listener.cleckStateChanged(cleck);
					}
				}
			}
		}
	}
	public void ntfGroupsChangedForPatrol(){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.groupesUpdateForPatrol();
			}
		}
	}
	public void ntfGroupUpdateForPatrol(GolfGroup group){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.groupUpdateForPatrol(group);
			}
		}
	}
	public void ntfGroupChangeForCaddie(){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.groupChangeForCaddie();
			}
		}
	}
	/**
	 * Methods with the nft prefix behave the same way as the ntf ones.
	 */
	public void nftDownloadProgress(String filename,int percent,int totalSize){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.downloadProgress(filename,percent,totalSize);
			}
		}
	}
	/**
	 * 
	*@Title: updateGroupHoles 
	*@Description: 更新待打球洞
	 */
	public void nftUpdateGroupHoles(){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.updateGroupHoles();
			}
		}
	}
	/**
	 * 
	*@Title: startPlay 
	*@Description: 开始打球
	 */
	public void nftStartPlay(){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.startPlay();
			}
		}
	}
	public void ntfGpsChange() {
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.gpsChange();;
			}
		}
	}
	public void ntfGpsStatusChange(GpsService.Status status) {
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.gpsStatusChange(status);
			}
		}
	}
	public void ntfnetChange(boolean netAvailable){
		if (msgListeners != null && msgListeners.size() > 0){
			Collection<MsgListener> msgListenerlist = msgListeners.values();
			for (MsgListener listener : msgListenerlist ){
				listener.netChange(netAvailable);
			}
		}
	}
}
