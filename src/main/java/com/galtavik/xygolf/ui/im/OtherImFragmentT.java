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
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.chat.OtherChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 球童的消息页签(tag "IM")：已有会话、各平台和可联系的职员，点击进入OtherChatFragment
 */
public class OtherImFragmentT extends BaseFragment implements OtherChatFragment.ChatObjChangeListener {

	private ListView mListView;
	private MsgObjAdapter mAdapter;
	private List<MsgObj> mMsgObjs = new ArrayList<MsgObj>();
	/**
	 * 当前打开的会话
	 */
	private String mCurChatId;
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.im_list_layout, container, false);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText("消息");
		mListView = (ListView) view.findViewById(R.id.im_listview);
		mAdapter = new MsgObjAdapter(mContext, mMsgObjs);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgObj obj = mMsgObjs.get(position);
				mFragmentHandledInterface.chaildAttachFragment(OtherChatFragment.newInstance(obj),
						obj.getChatId(), false);
			}
		});
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ChatManager.getInstance().addChatListener(OtherImFragmentT.class.getName(), this);
	}

	@Override
	public void onPause() {
		ChatManager.getInstance().removeChatListener(OtherImFragmentT.class.getName());
		super.onPause();
	}

	/**
	 * 聊天界面关闭后列表重新显示
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mCurChatId = null;
			loadData();
		}
	}

	private void loadData() {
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
				obj.setUnReadNum(obj.getChatId().equals(mCurChatId) ? 0 : db.getUnreadCount(loginCode, obj.getChatId()));
				mMsgObjs.add(obj);
			}
		}
		// 各平台
		addIfAbsent(new MsgObj(Cleck.EMPJOB_CONTROL, null, MsgObj.CHAT_TYPE_CONTROL_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_CONTROL), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		addIfAbsent(new MsgObj(Cleck.EMPJOB_PATROL, null, MsgObj.CHAT_TYPE_PATROL_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_PATROL), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		addIfAbsent(new MsgObj(Cleck.EMPJOB_RECEPTION, null, MsgObj.CHAT_TYPE_RECEPTION_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_RECEPTION), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		addIfAbsent(new MsgObj(Cleck.EMPJOB_RESTAURANT, null, MsgObj.CHAT_TYPE_RESTAURANT_PLATFORM,
				Cleck.getEmpJobStr(mContext, Cleck.EMPJOB_RESTAURANT), 0, MsgObj.STATE_AVAILABLE, loginCode, null));
		// 可单独联系的职员(主控、巡场、前台、餐厅)
		List<Cleck> clecks = db.getClecks();
		if (clecks != null) {
			for (Cleck cleck : clecks) {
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
		mAdapter.notifyDataSetChanged();
	}

	private void addIfAbsent(MsgObj obj) {
		if (findMsgObj(obj.getChatId()) == null) {
			mMsgObjs.add(obj);
		}
	}

	private MsgObj findMsgObj(String chatId) {
		for (MsgObj obj : mMsgObjs) {
			if (obj.getChatId().equals(chatId)) {
				return obj;
			}
		}
		return null;
	}

	@Override
	public void setCurChatId(String chatId) {
		mCurChatId = chatId;
	}

	@Override
	public void otherImUnreadChanged(String chatId) {
		MsgObj obj = findMsgObj(chatId);
		if (obj != null) {
			obj.setUnReadNum(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发出消息后：保存会话，放到最前
	 */
	@Override
	public void updteLastMsg(MsgObj obj, ChatMsg msg) {
		DBHelper.getInstance(mContext).saveMsgObj(obj);
		MsgObj row = findMsgObj(obj.getChatId());
		if (row != null) {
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
