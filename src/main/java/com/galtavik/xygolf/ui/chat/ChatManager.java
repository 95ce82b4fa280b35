/*
 * Keeps a process-wide registry of chat listeners keyed by chat id and fans incoming events out to
 * all of them. A listener is present for a chat id between addChatListener and removeChatListener,
 * and isCanNtfChatUi reports exactly that presence.
 */
package com.galtavik.xygolf.ui.chat;

import com.galtavik.xygolf.bean.ChatMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面的管理，以聊天id为键
 */
public class ChatManager {
	private static ChatManager chatManager;
	/**
	 * Adding under an existing chat id replaces that listener.
	 */
	private Map<String, ChatListener> chatListeners = new HashMap<String, ChatListener>();

	private ChatManager() {

	}

	public static ChatManager getInstance() {
		if (chatManager == null) {
			synchronized (ChatManager.class) {
				if (chatManager == null) {
					chatManager = new ChatManager();
				}
			}
		}
		return chatManager;
	}

	public void addChatListener(String chatId, ChatListener chatListener) {
		chatListeners.put(chatId, chatListener);
	}

	public void removeChatListener(String chatId) {
		chatListeners.remove(chatId);
	}

	/**
	 * 该聊天的界面是否打开
	 */
	public boolean isCanNtfChatUi(String chatId) {
		return chatListeners.containsKey(chatId);
	}

	/**
	 * 收到消息：通知所有聊天界面，其它聊天的界面用来计未读数
	 */
	public void notifiReceiveMsg(ChatMsg msg) {
		// isActive is computed once for the message's own chat and passed unchanged to every
		// listener, so each listener has to compare chat ids itself.
		boolean isActive = isCanNtfChatUi(msg.getChatId());
		for (ChatListener listener : chatListeners.values()) {
			listener.receiveMsg(msg, isActive);
		}
	}

	/**
	 * 消息发送状态改变，各界面按聊天id过滤
	 */
	public void notifiSendStateChante(ChatMsg msg, int state) {
		for (ChatListener listener : chatListeners.values()) {
			listener.sendStateChage(msg, state);
		}
	}
}
