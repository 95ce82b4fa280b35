/*
 * Callback type that receives a long-pressed view, its chat message and a source string.
 */
package com.galtavik.xygolf.ui.chat;

import android.view.View;

import com.galtavik.xygolf.bean.ChatMsg;

public abstract class ChatMsgLongClick {

	public abstract void LongClick(View v, ChatMsg chatMsg, String from);
}
