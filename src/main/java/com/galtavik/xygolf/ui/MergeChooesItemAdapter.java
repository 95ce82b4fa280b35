package com.galtavik.xygolf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavik.xygolf.R;

import java.util.List;

/**
 * The chosen entries. The remove mark of a cell takes the entry out of the chosen list and hands
 * it to isContainListener, so the main grid unmarks it.
 */
public class MergeChooesItemAdapter extends BaseAdapter {

	public interface isContainListener {
		void isContain(MergeGroupMess mess);
	}

	private final LayoutInflater mInflater;
	private List<MergeGroupMess> mList;
	// The count shown since the last setData, so a list grown past what setData was given (a fifth
	// pick) is not shown.
	private int mCount;
	private isContainListener mIsContainListener;

	public MergeChooesItemAdapter(Context context, List<MergeGroupMess> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mCount = list == null ? 0 : list.size();
	}

	public void setData(List<MergeGroupMess> list) {
		mList = list;
		mCount = list == null ? 0 : list.size();
		notifyDataSetChanged();
	}

	public void setIsContainListener(isContainListener listener) {
		mIsContainListener = listener;
	}

	@Override
	public int getCount() {
		return mCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.merge_chooes_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.merge_chooes_item_name)).setText(String.valueOf(position + 1));
		convertView.findViewById(R.id.merge_chooes_item_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MergeGroupMess mess = mList.remove(position);
				mCount--;
				notifyDataSetChanged();
				if (mIsContainListener != null) {
					mIsContainListener.isContain(mess);
				}
			}
		});
		return convertView;
	}
}
