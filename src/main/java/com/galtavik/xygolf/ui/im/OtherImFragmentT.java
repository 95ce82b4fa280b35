/*
 * Caddie message tab: it lists saved conversations, the four fixed platforms and staff, and opens
 * an OtherChatFragment on tap. MsgObjListFragment builds and orders the list, and this subclass
 * supplies the title, the contacts and the chat screen. While resumed it is registered with
 * ChatManager, and updteLastMsg writes the conversation to the database before the base class
 * updates the list.
 */
package com.galtavik.xygolf.ui.im;

import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.chat.OtherChatFragment;

/**
 * 球童的消息页签(tag "IM")：已有会话、各平台和可联系的职员，点击进入OtherChatFragment
 */
public class OtherImFragmentT extends MsgObjListFragment implements OtherChatFragment.ChatObjChangeListener {

	@Override
	protected String getTitle() {
		return "消息";
	}

	@Override
	protected void openChat(MsgObj obj) {
		// The chat id is also the tag of the attached fragment, so each conversation gets its own
		// tag.
		mFragmentHandledInterface.chaildAttachFragment(OtherChatFragment.newInstance(obj),
				obj.getChatId(), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is keyed by class name, the same key onPause removes it with.
		ChatManager.getInstance().addChatListener(OtherImFragmentT.class.getName(), this);
	}

	@Override
	public void onPause() {
		// Unregisters before super.onPause, using the same class-name key as onResume.
		ChatManager.getInstance().removeChatListener(OtherImFragmentT.class.getName());
		super.onPause();
	}

	@Override
	protected void addContacts(String loginCode, DBHelper db) {
		// 各平台
		addIfAbsent(new MsgObj(Cleck.EMPJOB_CONTROL, null, MsgObj.CHAT_TYPE_CONTROL_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_CONTROL), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		// Each platform goes through addIfAbsent, so a platform that already has a saved
		// conversation is not listed twice.
		addIfAbsent(new MsgObj(Cleck.EMPJOB_PATROL, null, MsgObj.CHAT_TYPE_PATROL_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_PATROL), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		addIfAbsent(new MsgObj(Cleck.EMPJOB_RECEPTION, null, MsgObj.CHAT_TYPE_RECEPTION_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_RECEPTION), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		addIfAbsent(new MsgObj(Cleck.EMPJOB_RESTAURANT, null, MsgObj.CHAT_TYPE_RESTAURANT_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_RESTAURANT), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		// Staff come from the base-class helper that the patrol tab also uses.
		addStaff(loginCode, db);
	}

	/**
	 * 发出消息后：保存会话(OtherChatFragment不保存)，放到最前
	 */
	@Override
	public void updteLastMsg(MsgObj obj, ChatMsg msg) {
		// The database write comes first, then the base class updates and reorders the in-memory
		// list.
		DBHelper.getInstance(mContext).saveMsgObj(obj);
		super.updteLastMsg(obj, msg);
	}
}
