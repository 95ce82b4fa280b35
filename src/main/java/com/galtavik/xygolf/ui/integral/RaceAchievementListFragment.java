/*
 * Shows the logged-in user's races in a swipe list: onCreateView checks login, inflates the list,
 * then starts GetCompetitionAsy, whose success callback refills the shared races list. The adapter
 * reads races directly, so each change to that list is followed by notifyDataSetChanged. Swiping a
 * row reveals a delete item that removes the race after confirmation, tapping a row's link opens
 * RaceAchievementListViewActivity with that race, and a CREATE_USER result inserts the returned
 * race at the top.
 */
package com.galtavik.xygolf.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.anim.Effectstype;
import com.galtavik.xygolf.asy.GetCompetitionAsy;
import com.galtavik.xygolf.bean.Race;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenu;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuCreator;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuItem;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuListView;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.galtavik.xygolf.view.swipemenulistview.SwipeMenuListView.OnSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事成绩显示
 * 
 */
public class RaceAchievementListFragment extends BaseFragment implements
		OnClickListener, OnMenuItemClickListener, OnSwipeListener {

	/**
	 * Request code matched in onActivityResult; results for any other code are ignored.
	 */
	private static final int CREATE_USER = 0x123;
	/**
	 * Stays null until the first successful fetch; getCount treats null as an empty list.
	 */
	private List<Race> races;
	private SwipeMenuListView listView;
	private IntegralUserCardAdapter adapter;
	/**
	 * Adds a single full-width delete item to each row's menu, which is why onMenuItemClick
	 * handles only index 0.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			deleteItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			deleteItem.setIcon(R.drawable.icon_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When not logged in, returns null so the fragment has no view; no fetch is started and
		// listView and adapter are never created.
		if (!((AppApplication) this.getActivity().getApplication()).isLogin()) {
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			return null;
		}
		View view =  initViews(inflater, container);
		GetCompetitionAsy gca = new GetCompetitionAsy(getActivity(), true,
				new OnHandleObjListener() {
					@Override
					public void onHandle(Object obj) {
						List<Race> _races = (List<Race>) obj;
						// A null result is taken as "no races": a message is shown and the current
						// list is left untouched.
						if (_races == null) {
							Toast.makeText(getActivity(),R.string.not_have_race,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Fetched races replace whatever the list already holds.
						if (races == null) races = new ArrayList<Race>();
						else races.clear();
						// Null entries are dropped and each kept race gets measure() before it is
						// added, e.g. a result of [a, null, b] leaves races as [a, b].
						for (Race r : _races) {
							if (r == null)
								continue;
							r.measure();
							races.add(r);
						}
						adapter.notifyDataSetChanged();
					}
				}, new OnHandleObjListener() {
					@Override
					public void onHandle(Object obj) {
						// On failure only a message appears; races and the adapter keep their
						// previous contents.
						Toast.makeText(getActivity(),
								R.string.http_exception_error,
								Toast.LENGTH_SHORT).show();
					}
				});
		gca.executeAsy();
		// The view is returned at once; rows appear later, when the callback fills races and
		// notifies the adapter.
		return view;
	}

	private View   initViews(LayoutInflater inflater, ViewGroup container){
		View view = inflater.inflate(R.layout.integral_show_race, container,false);
		ImageButton ib = (ImageButton) view.findViewById(R.id.title_left);
		ib.setVisibility(View.INVISIBLE);
		TextView race_tv = (TextView) view.findViewById(R.id.title_tv);
		race_tv.setText("赛事成绩");
		listView = (SwipeMenuListView) view.findViewById(R.id.listview);
		adapter = new IntegralUserCardAdapter();
		listView.setAdapter(adapter);
		listView.setMenuCreator(creator); // 设置滑动菜单
		listView.setOnSwipeListener(this);
		listView.setOnMenuItemClickListener(this);
		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case CREATE_USER:
			// The new race is read from the "user" key of the result extras; without extras
			// nothing is added.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Race rc = (Race) bundle.getSerializable("user");
				addUser(rc);
			}
			break;
		}
	}

	/**
	 * 添加用户
	 * 
	 * @param rc
	 *            赛事队员
	 */
	public void addUser(Race rc) {
		// Inserting at 0 shifts every existing row down by one, so the refresh also rebinds each
		// row's position tag. Expects races to already exist from a successful fetch.
		races.add(0, rc);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		// index is the tapped item within the row's swipe menu, not the list position.
		switch (index) {
		case 0:
			CommonConfirmAlert.showOkCancletAlert(getActivity(), "提示",
					"是否确定删除", "是", "否", Effectstype.Shake,
					new OnHandleListener() {
						@Override
						public void onHandle() {
							// position is the row captured when the menu was tapped; removal
							// happens only after the user confirms.
							races.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
			break;
		}
		return false;
	}

	@Override
	public void onSwipeStart(int position) {
		System.out.println();
	}

	@Override
	public void onSwipeEnd(int position) {
		System.out.println();
	}

	class IntegralUserCardAdapter extends BaseAdapter {
		OnClickListener toAchievementClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the row position set in getView, read back to find which race was
				// tapped.
				int index = (Integer) v.getTag();
				Race r = races.get(index);
				if (r == null)
					return;
				Intent i = new Intent(getActivity(),
						RaceAchievementListViewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("race", r);
				i.putExtras(b);
				startActivity(i);
			}
		};

		public int getCount() {
			return races == null ? 0 : races.size();
		}

		public Object getItem(int position) {
			return races.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row inflates the layout once and caches its child views in a Holder; a
			// recycled row gets the Holder back from its tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.integral_race_achievement_item, parent, false);
				holder.integral_race_date = (TextView) convertView
						.findViewById(R.id.integral_race_date);
				holder.integral_race_place = (TextView) convertView
						.findViewById(R.id.integral_race_name);
				holder.integral_custom_count = (TextView) convertView
						.findViewById(R.id.integral_custom_count);
				holder.personal_achievenment_to_click = (TextView) convertView
						.findViewById(R.id.personal_achievenment_to_click);
				// One listener instance serves every row and tells rows apart only by the tag of
				// the tapped view.
				holder.personal_achievenment_to_click
						.setOnClickListener(toAchievementClickListener);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Race r = races.get(position);
			if (r == null)
				return convertView;
			holder.integral_race_place.setText(r.comnam);
			holder.integral_race_date.setText(r.comtim);
			// Concatenating with an empty string makes sure setText receives a CharSequence.
			holder.integral_custom_count.setText(r.people_count + "");
			// Reset on every bind because a recycled row keeps the tag from the position it last
			// showed.
			holder.personal_achievenment_to_click.setTag(position);
			return convertView;
		}

		class Holder {
			public TextView integral_race_place;
			public TextView integral_race_date;
			public TextView integral_custom_name;
			public TextView integral_custom_count;
			public TextView personal_achievenment_to_click;
		}
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}
}
