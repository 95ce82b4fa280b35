package com.galtavik.xygolf.ui.chat;

import com.galtavik.xygolf.bean.ChatMsg;

/**
 * 聊天界面监听，由ChatManager按聊天id管理
 */
public interface ChatListener {

	/** 消息发送状态改变 */
	void sendStateChage(ChatMsg msg, int state);

	/** 收到消息 */
	void receiveMsg(ChatMsg msg, boolean isActive);

	/** 被移出聊天 */
	void beRemovedChat(String chatId, String reason);
}
