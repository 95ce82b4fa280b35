/*
 * Feeds a grid with one numbered cell per MergeGroupMess, coloured by its falg. setItem flips that
 * flag for a tapped cell and setData swaps the whole list; both redraw through
 * notifyDataSetChanged.
 */
package com.galtavik.xygolf.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavik.xygolf.R;

import java.util.List;

/**
 * The grid of entries to merge; a chosen entry is drawn highlighted.
 */
public class MergeGroupAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private List<MergeGroupMess> mList;

	public MergeGroupAdapter(Context context, List<MergeGroupMess> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/** Switches the chosen state of the entry at position. */
	public void setItem(int position) {
		MergeGroupMess mess = mList.get(position);
		mess.setFalg(!mess.isFalg());
		notifyDataSetChanged();
	}

	public void setData(List<MergeGroupMess> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.merge_group_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.merge_group_item_name);
		// Cells show their 1-based position rather than entry content, so position 0 reads "1".
		name.setText(String.valueOf(position + 1));
		// Chosen entries get a blue background and others light grey. Every cell sets its colour,
		// so a recycled view never keeps a stale highlight.
		name.setBackgroundColor(mList.get(position).isFalg() ? Color.rgb(0x33, 0x99, 0xFF) : Color.LTGRAY);
		return convertView;
	}
}
