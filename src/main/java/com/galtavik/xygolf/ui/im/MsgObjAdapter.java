/*
 * Adapts a shared list of MsgObj rows for a ListView, filling each row's name, last message text
 * and unread badge and reusing row views through a Holder. showUnread is static and package-level
 * so the to-do list applies the same badge rule.
 */
package com.galtavik.xygolf.ui.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.MsgObj;

import java.util.List;

/**
 * 消息页签的会话行：名称、最后一条消息、未读数
 */
class MsgObjAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Not copied: the owning fragment edits this list and calls notifyDataSetChanged.
	 */
	private final List<MsgObj> mMsgObjs;

	MsgObjAdapter(Context context, List<MsgObj> msgObjs) {
		mContext = context;
		mMsgObjs = msgObjs;
	}

	@Override
	public int getCount() {
		return mMsgObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return mMsgObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// Inflated only when no recycled view is offered; otherwise the stored Holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.im_list_item, parent, false);
			h = new Holder();
			h.nameTv = (TextView) convertView.findViewById(R.id.im_name);
			h.lastMsgTv = (TextView) convertView.findViewById(R.id.im_last_msg);
			h.unreadTv = (TextView) convertView.findViewById(R.id.im_unread);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		MsgObj obj = mMsgObjs.get(position);
		h.nameTv.setText(obj.getChatName());
		ChatMsg last = obj.getLastMsg();
		// A conversation with no message yet shows an empty line.
		h.lastMsgTv.setText(last != null ? last.getShowMsg() : "");
		showUnread(h.unreadTv, obj.getUnReadNum());
		return convertView;
	}

	/**
	 * 未读数角标，超过99显示99+，没有未读时隐藏
	 */
	static void showUnread(TextView unreadTv, int unread) {
		if (unread > 0) {
			// E.g. 7 shows 7 and 100 shows 99+; 0 or below hides the view.
			unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
			unreadTv.setVisibility(View.VISIBLE);
		} else {
			unreadTv.setVisibility(View.GONE);
		}
	}

	class Holder {
		TextView nameTv;
		TextView lastMsgTv;
		TextView unreadTv;
	}
}
