package com.galtavik.xygolf.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: AppApplication.NUM faces of the face map, in its order, starting at
 * page * NUM, and the delete key in the last cell (position NUM). Cells past the last face stay
 * blank.
 */
public class FaceAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<Integer> mFaces = new ArrayList<Integer>();
	private final int mCurrentPage;

	public FaceAdapter(Context context, int currentPage) {
		mInflater = LayoutInflater.from(context);
		mCurrentPage = currentPage;
		mFaces.addAll(AppApplication.context().getFaceMap().values());
	}

	@Override
	public int getCount() {
		return AppApplication.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_face_cell, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.chat_face_cell_iv);
		int index = mCurrentPage * AppApplication.NUM + position;
		if (position == AppApplication.NUM) {
			face.setImageResource(R.drawable.icon_delete);
		} else if (index < mFaces.size()) {
			face.setImageResource(mFaces.get(index));
		} else {
			face.setImageDrawable(null);
		}
		return convertView;
	}
}
