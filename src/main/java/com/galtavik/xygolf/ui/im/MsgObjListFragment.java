/*
 * Base for message-tab lists. loadData rebuilds mMsgObjs from the login's stored conversations,
 * each with last message and unread count, then lets the subclass append contacts, where addStaff
 * and addIfAbsent skip ids already listed. Subclasses supply the title, the contacts and how a row
 * opens its chat. The chat set through setCurChatId is shown with no unread count, and sending
 * moves a row to the front. Received messages trigger a reload one handler step later.
 */
package com.galtavik.xygolf.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.MsgObj;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页签的会话列表：已有会话(最后一条消息、未读数)和可开始会话的对象，点击进入聊天界面
 */
public abstract class MsgObjListFragment extends BaseFragment {

	private MsgObjAdapter mAdapter;
	private List<MsgObj> mMsgObjs = new ArrayList<MsgObj>();
	/**
	 * 当前打开的会话
	 */
	private String mCurChatId;
	private Handler mHandler = new Handler();

	/** 页签标题 */
	protected abstract String getTitle();

	/** 打开该会话的聊天界面 */
	protected abstract void openChat(MsgObj obj);

	/** 已有会话之后列出的可联系对象 */
	protected abstract void addContacts(String loginCode, DBHelper db);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_list_layout, container, false);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(getTitle());
		ListView listView = (ListView) view.findViewById(R.id.im_listview);
		mAdapter = new MsgObjAdapter(mContext, mMsgObjs);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(mMsgObjs.get(position));
			}
		});
		loadData();
		return view;
	}

	/**
	 * 聊天界面关闭后列表重新显示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Cleared first so the reload counts unread messages again for the chat that was just
			// open.
			mCurChatId = null;
			loadData();
		}
	}

	protected void loadData() {
		if (mAdapter == null) {
			return;
		}
		String loginCode = AppApplication.context().getLoginCleckCode();
		DBHelper db = DBHelper.getInstance(mContext);
		mMsgObjs.clear();
		List<MsgObj> objs = db.getMsgObjs(loginCode);
		if (objs != null) {
			for (MsgObj obj : objs) {
				obj.setLastMsg(db.getLastChatMsg(loginCode, obj.getChatId()));
				// E.g. with mCurChatId equal to this chat id, 0 is shown whatever the database
				// holds.
				obj.setUnReadNum(obj.getChatId().equals(mCurChatId) ? 0 : db.getUnreadCount(loginCode, obj.getChatId()));
				mMsgObjs.add(obj);
			}
		}
		// Runs after stored conversations are in the list, so addIfAbsent skips contacts that
		// already have one.
		addContacts(loginCode, db);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 可单独联系的职员(主控、巡场、前台、餐厅)
	 */
	protected void addStaff(String loginCode, DBHelper db) {
		List<Cleck> clecks = db.getClecks();
		if (clecks != null) {
			for (Cleck cleck : clecks) {
				// Skips the logged-in user, entries missing a code or job, and jobs whose chat
				// type is the group type.
				if (cleck.getEmpcod() == null || cleck.getEmpcod().equals(loginCode) || cleck.getEmpjob() == null) {
					continue;
				}
				int chatType = MsgObj.getChatType(cleck.getEmpjob());
				if (chatType == MsgObj.CHAT_TYPE_GROUP) {
					continue;
				}
				addIfAbsent(new MsgObj(cleck.getEmpcod(), null, chatType, cleck.getEmpnam(), 0,
						MsgObj.STATE_AVAILABLE, loginCode, null));
			}
		}
	}

	protected void addIfAbsent(MsgObj obj) {
		// Chat id is the dedup key; the first row with an id wins.
		if (findMsgObj(obj.getChatId()) == null) {
			mMsgObjs.add(obj);
		}
	}

	private MsgObj findMsgObj(String chatId) {
		for (MsgObj obj : mMsgObjs) {
			// equals is called on each row's id, so every row needs a non-null chat id.
			if (obj.getChatId().equals(chatId)) {
				return obj;
			}
		}
		return null;
	}

	public void setCurChatId(String chatId) {
		mCurChatId = chatId;
	}

	public void otherImUnreadChanged(String chatId) {
		MsgObj obj = findMsgObj(chatId);
		if (obj != null) {
			// Only the in-memory count is zeroed; the next loadData reads the database again.
			obj.setUnReadNum(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发出消息后放到最前
	 */
	public void updteLastMsg(MsgObj obj, ChatMsg msg) {
		MsgObj row = findMsgObj(obj.getChatId());
		if (row != null) {
			// An existing row is moved rather than duplicated; an unknown obj is inserted as a new
			// row at index 0.
			mMsgObjs.remove(row);
		} else {
			row = obj;
		}
		row.setLastMsg(msg);
		mMsgObjs.add(0, row);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 消息在通知之后才写入数据库，稍后再读
	 */
	@Override
	public void receiveMsg(ChatMsg msg, boolean isActive) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		});
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}
}
