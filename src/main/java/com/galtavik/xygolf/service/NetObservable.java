/*
 * A single shared Observable for network-state notifications, with setChanged made public so
 * outside code can mark it changed before notifyObservers.
 */
package com.galtavik.xygolf.service;

import java.util.Observable;

/**
 * 网络状况监听被观察者
 * 
 */
public class NetObservable extends Observable {
	private static NetObservable instance = null;

	private NetObservable() {
	}

	public static synchronized NetObservable getInstance() {
		if (instance == null) {
			instance = new NetObservable();
		}
		return instance;
	}

	// 改变状态
	public void setChanged() {
		super.setChanged();
	}

}
