/*
 * Shows the application's golf group list in a ListView and opens a detail screen for the group
 * the user taps. onCreate takes the list from AppApplication and keeps the host activity as a
 * FragmentHandleInterface. onCreateView builds the list with a GroupListAdapter over that same
 * list and registers with MsgManager; onDestroyView removes that registration. A tap sends the
 * chosen GolfGroup, under the extra key "group", to GroupListDetailsActivity.
 */
package com.galtavik.xygolf.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.MsgManager;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.ui.BaseFragment;
import com.galtavik.xygolf.ui.FragmentHandleInterface;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoListFragment extends BaseFragment implements
		View.OnClickListener {

	private ListView mGroupListView;
	private GroupListAdapter adapter;
	private Activity mActivity;
	/**
	 * Replaced in onCreate by the application's list, and the adapter is built on this same
	 * reference in onCreateView, so it must be set before the view is created.
	 */
	private List<GolfGroup> list = new ArrayList<GolfGroup>();
	private FragmentHandleInterface fragmentHandleInterface;

	/**
	 * The argument bundle is empty; the fragment reads no arguments and gets its data from
	 * AppApplication instead.
	 */
	public static GroupInfoListFragment newInstance() {
		GroupInfoListFragment fragment = new GroupInfoListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Throws ClassCastException if the host activity does not implement
		// FragmentHandleInterface.
		fragmentHandleInterface = (FragmentHandleInterface) mActivity;

		list = AppApplication.context().getGolfGroups();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Registered under the class name as key, the same key onDestroyView removes, so each new
		// view registers again and the registration lasts only while the view exists.
		MsgManager.getInstance().addMsgListener(
				GroupInfoListFragment.class.getName(), this);

		View view = inflater.inflate(R.layout.groupinfo_list_layout, container,
				false);

		mGroupListView = (ListView) view.findViewById(R.id.groupinfo_listView);
		adapter = new GroupListAdapter(getActivity(), list);
		mGroupListView.setAdapter(adapter);

		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText("客户组列表");
		View leftView = view.findViewById(R.id.title_left);
		leftView.setVisibility(View.GONE);
		leftView.setOnClickListener(this);

		mGroupListView.setOnItemClickListener(onItemClickListener);

		return view;
	}

	@Override
	public void onDestroyView() {
		MsgManager.getInstance().removeMsgListener(GroupInfoListFragment.class.getName());

		super.onDestroyView();
	}

	@Override
	public boolean needFinishWarning() {
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					GroupListDetailsActivity.class);
			// getItem returns the list element at this position; GroupListDetailsActivity reads it
			// back under the same "group" key with getParcelableExtra.
			intent.putExtra("group", (GolfGroup) adapter.getItem(position));
			startActivity(intent);
		}
	};

}
