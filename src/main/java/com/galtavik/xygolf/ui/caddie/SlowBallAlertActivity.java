/*
 * Lists the slow-ball reminders stored locally for the current group code, showing for each one a
 * trimmed time, the hole number and a label for the slowness level. Each row can be swiped to
 * reveal a single delete action, which asks for confirmation and then removes the reminder from
 * the database and from the adapter's list. When ECaddyManager reports a new reminder, the whole
 * list is reloaded from the database. Listeners are registered with ECaddyManager and MsgManager
 * in onCreate and removed in onDestroyView.
 */
package com.galtavik.xygolf.ui.caddie;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.ECaddyManager;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.bean.SlowBallRemind;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseActivity;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenu;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuCreator;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuItem;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuListView;

import java.util.List;

public class SlowBallAlertActivity extends BaseActivity implements View.OnClickListener, SwipeMenuListView.OnSwipeListener, SwipeMenuListView.OnMenuItemClickListener,ECaddyManager.OnSlowBallRemindListener{
	private SwipeMenuListView listView;
	/**
	 * Builds a single full-width red delete item, which onMenuItemClick receives as index 0.
	 */
	SwipeMenuCreator creator =new SwipeMenuCreator() {
		
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(SlowBallAlertActivity.this);

			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deleteItem.setIcon(R.drawable.icon_delete);
			menu.addMenuItem(deleteItem);
			
		}
	};
	private SlowBallAlertAdapter adapter;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slow_ball_alert_layout);
		ImageButton btnLeft =(ImageButton)findViewById(R.id.title_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.title_tv);
		title.setText("慢球提醒");
		listView= (SwipeMenuListView) findViewById(R.id.listview);
		listView.setMenuCreator(creator);
		listView.setOnSwipeListener(this);
		listView.setOnMenuItemClickListener(this);
		adapter = new SlowBallAlertAdapter();
		listView.setAdapter(adapter);
		ECaddyManager.getInstance().addOnSlowBallRemindListener(this);
		MsgManager.getInstance().addMsgListener(SlowBallAlertActivity.class.getName(), this);
		
	}
	public void onDestroyView() {
		ECaddyManager.getInstance().removeOnSlowBallRemindListener(this);
		MsgManager.getInstance().removeMsgListener(SlowBallAlertActivity.class.getName());
	}
	class SlowBallAlertAdapter extends BaseAdapter{
		/**
		 * Loaded when the adapter is built, for the group code current at that moment, and again
		 * on each new reminder.
		 */
		List<SlowBallRemind> data =DBHelper.getInstance(SlowBallAlertActivity.this).getSlowBallReminds(AppApplication.context().getGroupCode());

		public SlowBallAlertAdapter() {
		}
		public List<SlowBallRemind> getData() {
			return data;
		}
		public void setData(List<SlowBallRemind> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return data!=null?data.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for positions past the end of the list, and the delete handler checks
			// for that before removing a row.
			return data!=null&&data.size()>position?data.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			Holder holder;
			if(convertView==null){
				holder =new Holder();
				view =getLayoutInflater().inflate(R.layout.slow_ball_alert_top_indicator, null);
				holder.time =(TextView)view.findViewById(R.id.slow_ball_alert_time);
				holder.content =(TextView)view.findViewById(R.id.slow_ball_alert_content);
				holder.state =(TextView)view.findViewById(R.id.slow_ball_alert_state);
				view.setTag(holder);
			}else{
				view=convertView;
				holder =(Holder)view.getTag();
			}
			SlowBallRemind item = data.get(position);
			holder.time.setText(getYYYY_MM_DD(item.getTime()));
			if(item.getHoleNum()!=null&&item.getHoleNum().length()>0){
				holder.content.setText(item.getHoleNum());
			}else{
				holder.content.setText("");
			}
			// Only grosta values 1 and 2 set a label.
			switch (item.getGrosta()) {
			case 1:
				holder.state.setText("较慢球");
				break;
			case 2:
				holder.state.setText("慢球");
				break;
			}
			return view;
		}
		class Holder{
			
			public TextView content;
			public TextView time;
			public TextView state;
			
		}
		
	}
	/**
	 * Drops the first 10 characters and the last 3; for a 19-character time such as "yyyy-MM-dd
	 * HH:mm:ss" this keeps " HH:mm". Strings shorter than 13 characters make substring throw.
	 */
	public static String getYYYY_MM_DD(String time){
		return time.substring(10, time.length()-3);
	}
	@Override
	public void onSwipeStart(int position) {
	}
	@Override
	public void onSwipeEnd(int position) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			// Deletion happens only when the user confirms. The database row is found by group
			// code plus hole code, and the in-memory entry at the same position is removed so the
			// list matches without a reload.
			CommonConfirmAlert.showOkCancletAlert(this, "提示", "是否确定删除", "是","否", Effectstype.Shake, new OnHandleListener() {
				
				@Override
				public void onHandle() {
					SlowBallRemind item =(SlowBallRemind)adapter.getItem(position);
					if(item!=null){
						DBHelper.getInstance(SlowBallAlertActivity.this).deleteSlowBallRemind(item.getGroupCode(),item.getHoleCode());
						adapter.getData().remove(position);
					}
					adapter.notifyDataSetChanged();
				}
			});
		}
		return false;
	}
	@Override
	public void onSlowBallRemind() {
		// Replaces the adapter's list with a fresh query, so rows deleted or added elsewhere are
		// picked up as well.
		adapter.setData(DBHelper.getInstance(this).getSlowBallReminds(AppApplication.context().getGroupCode()));
		adapter.notifyDataSetChanged();
	}
	@Override
	public void updateGroupHoles() {
		super.updateGroupHoles();
	}
	@Override
	public void groupChangeForCaddie() {
		super.groupChangeForCaddie();
	}
	
}
