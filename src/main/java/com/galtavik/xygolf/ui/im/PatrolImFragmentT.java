/*
 * Patrol message tab: on top of MsgObjListFragment it lists staff and customer groups and opens
 * PatrolChatFragment. It passes that fragment the staff record or group behind the conversation.
 * While resumed it listens to both MsgManager and ChatManager under its class name, and a group
 * change reloads the list. Before a group chat opens, openChat sets the conversation's state from
 * the group's current depsta.
 */
package com.galtavik.xygolf.ui.im;

import android.os.Parcelable;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.chat.PatrolChatFragment;

import java.util.List;

/**
 * 巡场的消息页签(tag "patro_im")：已有会话、可联系的职员和客户组，点击进入PatrolChatFragment
 * (PatrolChatFragment自己保存会话)
 */
public class PatrolImFragmentT extends MsgObjListFragment implements PatrolChatFragment.ChatObjChangeListener {

	@Override
	protected String getTitle() {
		return "巡场交流";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike the caddie tab, this one also listens to MsgManager; onPause removes both under
		// the same key.
		MsgManager.getInstance().addMsgListener(PatrolImFragmentT.class.getName(), this);
		ChatManager.getInstance().addChatListener(PatrolImFragmentT.class.getName(), this);
	}

	@Override
	public void onPause() {
		MsgManager.getInstance().removeMsgListener(PatrolImFragmentT.class.getName());
		ChatManager.getInstance().removeChatListener(PatrolImFragmentT.class.getName());
		super.onPause();
	}

	@Override
	protected void addContacts(String loginCode, DBHelper db) {
		addStaff(loginCode, db);
		// 客户组
		List<GolfGroup> groups = AppApplication.context().getGolfGroups();
		// Groups may not be loaded yet, and then only staff are listed.
		if (groups != null) {
			for (GolfGroup group : groups) {
				// openChat finds the group again with getGolfGroup(obj.getChatId()), so the group
				// code given here must be what that lookup expects.
				addIfAbsent(new MsgObj(group.getGrocod(), null, MsgObj.CHAT_TYPE_GROUP, group.getGronum(), 0,
						MsgObj.STATE_AVAILABLE, loginCode, null));
			}
		}
	}

	/**
	 * 客户组会话与巡航地图相同：已回场(depsta 2)的组不能再通讯
	 */
	@Override
	protected void openChat(MsgObj obj) {
		Parcelable people = null;
		// If the group record is gone, people stays null and the stored state is left as it was.
		if (obj.getChatType() == MsgObj.CHAT_TYPE_GROUP) {
			GolfGroup group = AppApplication.context().getGolfGroup(obj.getChatId());
			if (group != null) {
				// The state is recomputed on every open: -1 with the reminder once the group has
				// returned, otherwise 1, which overwrites any earlier -1.
				if (group.getDepsta() == 2) {
					obj.setState(-1);
					obj.setRemind("当前客户已经回场，不能再进行通讯！");
				} else {
					obj.setState(1);
				}
				people = group;
			}
		} else {
			// Any conversation that is not a group is looked up as a Cleck staff record by chat
			// id.
			people = DBHelper.getInstance(mContext).getCleck(obj.getChatId());
		}
		mFragmentHandledInterface.chaildAttachFragment(PatrolChatFragment.newInstance(obj, people),
				obj.getChatId(), false);
	}

	@Override
	public void groupesUpdateForPatrol() {
		// A full reload, so groups that were added appear through addContacts.
		loadData();
	}
}
