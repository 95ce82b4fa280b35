/*
 * Shows the to-do list: the current group's events from the local database, each with its last
 * chat message and unread count, newest application time first, plus buttons that open each
 * application form. Tapping an event or a button pushes a fragment on top through the host's
 * chaildAttachFragment. loadEvents rebuilds the list on create, resume, becoming visible, event
 * updates and, one handler step later, received messages. Listeners are registered only between
 * onResume and onPause.
 */
package com.galtavik.xygolf.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.chat.ChatManager;
import com.galtavik.xygolf.ui.chat.EventChatFragment;
import com.galtavik.xygolf.ui.event.ApplyCaddieReplaceFragment;
import com.galtavik.xygolf.ui.event.ApplyCarReplaceFragment;
import com.galtavik.xygolf.ui.event.ApplyFillHoleFragment;
import com.galtavik.xygolf.ui.event.ApplyOffHoleFragment;
import com.galtavik.xygolf.ui.event.ApplySkipHoleFragment;
import com.galtavik.xygolf.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 待办列表：本组的事件(点击进入事件聊天)和球童可发起的申请
 */
public class CurTransFragment extends BaseFragment implements View.OnClickListener {

	private ListView mEventLv;
	private EventAdapter mAdapter;
	/**
	 * Backing list for EventAdapter; cleared and refilled in place by loadEvents so the adapter
	 * keeps the same reference.
	 */
	private List<EventBean> mEvents = new ArrayList<EventBean>();
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cur_trans_layout, container, false);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText("待办列表");
		view.findViewById(R.id.apply_car_replace).setOnClickListener(this);
		view.findViewById(R.id.apply_caddie_replace).setOnClickListener(this);
		view.findViewById(R.id.apply_skip_hole).setOnClickListener(this);
		view.findViewById(R.id.apply_fill_hole).setOnClickListener(this);
		view.findViewById(R.id.apply_off_hole).setOnClickListener(this);
		view.findViewById(R.id.apply_order).setOnClickListener(this);
		mEventLv = (ListView) view.findViewById(R.id.event_listview);
		mAdapter = new EventAdapter();
		mEventLv.setAdapter(mAdapter);
		mEventLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventBean event = mEvents.get(position);
				// The event code is the fragment tag, which the host's chaildRelpaceFragment uses
				// to find this chat for a tag ending in _info.
				mFragmentHandledInterface.chaildAttachFragment(EventChatFragment.newInstance(event),
						event.getEvecod(), true);
			}
		});
		// onResume loads again right after, since the lifecycle calls it once the view exists.
		loadEvents();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MsgManager.getInstance().addMsgListener(CurTransFragment.class.getName(), this);
		ChatManager.getInstance().addChatListener(CurTransFragment.class.getName(), this);
		loadEvents();
	}

	@Override
	public void onPause() {
		MsgManager.getInstance().removeMsgListener(CurTransFragment.class.getName());
		ChatManager.getInstance().removeChatListener(CurTransFragment.class.getName());
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tab fragments are hidden and shown rather than recreated, so becoming visible is when
		// the list is reread.
		if (!hidden) {
			loadEvents();
		}
	}

	/**
	 * 本组事件，带最后一条消息和未读数，最新申请在前
	 */
	private void loadEvents() {
		// Skipped until onCreateView has built the adapter; there is nothing to refresh before
		// that.
		if (mAdapter == null) {
			return;
		}
		String loginCode = AppApplication.context().getLoginCleckCode();
		DBHelper db = DBHelper.getInstance(mContext);
		mEvents.clear();
		List<EventBean> events = db.getEvents(AppApplication.context().getGroupCode());
		if (events != null) {
			for (EventBean event : events) {
				// Each event costs two extra queries, last message and unread count, both keyed by
				// login code and event code.
				event.setLastChatMsg(db.getLastChatMsg(loginCode, event.getEvecod()));
				event.setUnreadMsgNum(db.getUnreadCount(loginCode, event.getEvecod()));
				mEvents.add(event);
			}
		}
		Collections.sort(mEvents, new Comparator<EventBean>() {

			@Override
			public int compare(EventBean lhs, EventBean rhs) {
				// Compares applytim as strings in reverse, so the larger string comes first and a
				// null, treated as empty, comes last; this matches time order only when all values
				// share one fixed-width format.
				String l = lhs.getApplytim() == null ? "" : lhs.getApplytim();
				String r = rhs.getApplytim() == null ? "" : rhs.getApplytim();
				return r.compareTo(l);
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateEvent(EventBean eventBean) {
		loadEvents();
	}

	/**
	 * 消息在通知之后才写入数据库，稍后再读
	 */
	@Override
	public void receiveMsg(ChatMsg msg, boolean isActive) {
		// The reread is deferred to a later message on this fragment's handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				loadEvents();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each button opens its application form on top of the to-do tab with a back stack entry,
		// tagged by the form's class name.
		switch (v.getId()) {
		case R.id.apply_car_replace:
			mFragmentHandledInterface.chaildAttachFragment(ApplyCarReplaceFragment.newInstance(),
					ApplyCarReplaceFragment.class.getName(), true);
			break;
		case R.id.apply_caddie_replace:
			mFragmentHandledInterface.chaildAttachFragment(ApplyCaddieReplaceFragment.newInstance(),
					ApplyCaddieReplaceFragment.class.getName(), true);
			break;
		case R.id.apply_skip_hole:
			mFragmentHandledInterface.chaildAttachFragment(ApplySkipHoleFragment.newInstance(),
					ApplySkipHoleFragment.class.getName(), true);
			break;
		case R.id.apply_fill_hole:
			mFragmentHandledInterface.chaildAttachFragment(ApplyFillHoleFragment.newInstance(),
					ApplyFillHoleFragment.class.getName(), true);
			break;
		case R.id.apply_off_hole:
			mFragmentHandledInterface.chaildAttachFragment(ApplyOffHoleFragment.newInstance(),
					ApplyOffHoleFragment.class.getName(), true);
			break;
		case R.id.apply_order:
			mFragmentHandledInterface.chaildAttachFragment(OrderApplayFragment.newInstance(),
					OrderApplayFragment.class.getName(), true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean needFinishWarning() {
		// Closing with back needs no confirmation.
		return false;
	}

	/**
	 * Reads straight from mEvents; as an inner class it shares the fragment's list and context.
	 */
	class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mEvents.size();
		}

		@Override
		public Object getItem(int position) {
			return mEvents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// Inflated only when no recycled row is offered; otherwise the Holder stored in the
			// tag is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.cur_trans_item, parent, false);
				h = new Holder();
				h.typeTv = (TextView) convertView.findViewById(R.id.event_type);
				h.stateTv = (TextView) convertView.findViewById(R.id.event_state);
				h.timeTv = (TextView) convertView.findViewById(R.id.event_time);
				h.lastMsgTv = (TextView) convertView.findViewById(R.id.event_last_msg);
				h.unreadTv = (TextView) convertView.findViewById(R.id.event_unread);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			EventBean event = mEvents.get(position);
			h.typeTv.setText(EventBean.getTypeStr(mContext, event.getEventType()));
			h.stateTv.setText(EventBean.getStateStr(mContext, event.getEvesta()));
			h.stateTv.setTextColor(event.getTextColor());
			h.timeTv.setText(TimeUtil.getChatTime(event.getApplytim()));
			ChatMsg last = event.getLastChatMsg();
			h.lastMsgTv.setText(last != null ? last.getShowMsg() : "");
			// Same badge rule as the message list: hidden at zero, 99+ above 99.
			MsgObjAdapter.showUnread(h.unreadTv, event.getUnreadMsgNum());
			return convertView;
		}

		class Holder {
			TextView typeTv;
			TextView stateTv;
			TextView timeTv;
			TextView lastMsgTv;
			TextView unreadTv;
		}
	}
}
