/*
 * Adapter for an AdapterView that shows each Paramdict's pdnam in a single text cell. A new view
 * is inflated only when no recycled view is passed in, and a viewHolder stored as the view's tag
 * avoids repeated view lookups. The item id is simply the position.
 */
package com.galtavik.xygolf.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Paramdict;

import java.util.List;

public class CreateRadioButtonAdapter extends BaseAdapter {
	private List<Paramdict> mHoleTypes;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared across calls and overwritten on each getView, so it only refers to the row currently
	 * being bound.
	 */
	viewHolder holder;

	public CreateRadioButtonAdapter(Context context, List<Paramdict> list) {
		this.mHoleTypes = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both branches yield the list size, so an empty list gives 0.
		return mHoleTypes.size() > 0 ? mHoleTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mHoleTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its viewHolder in its tag, set when it was first
		// inflated below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.createradiobutton_item, null);
			holder = new viewHolder();

			holder.radioButton = (TextView) convertView.findViewById(R.id.radio_tv);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		Paramdict type = mHoleTypes.get(position);
		holder.radioButton.setText(type.getPdnam());//设置RadioButton的文本
		return convertView;
	}

	class viewHolder {
		private TextView radioButton;
	}
}
