/*
 * The constructor fills two parallel lists once, in display order, and getView styles each row by
 * its type. Positions map straight to list indexes, so when a title is given it sits at position 0
 * and item i sits at position i+1.
 */
package com.galtavik.xygolf.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavik.xygolf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bottom sheet of CommonConfirmAlert.showAlert: the title first when there is one,
 * then the items, then the special item (cancelItem, shown red) when given, and the cancel row
 * last.
 */
public class AlertAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EXIT = 2;
	private static final int TYPE_CANCEL = 3;

	private final LayoutInflater mInflater;
	private final List<String> mTexts = new ArrayList<String>();
	/**
	 * Kept index for index in step with mTexts, since both are only appended together through add.
	 */
	private final List<Integer> mTypes = new ArrayList<Integer>();

	public AlertAdapter(Context context, String title, String[] items, String cancelItem, String cancel) {
		mInflater = LayoutInflater.from(context);
		// A null or empty title gives no title row; the same holds for cancelItem below.
		if (title != null && !title.equals("")) {
			add(title, TYPE_TITLE);
		}
		// A null items array adds no item rows.
		if (items != null) {
			for (String item : items) {
				add(item, TYPE_ITEM);
			}
		}
		if (cancelItem != null && !cancelItem.equals("")) {
			add(cancelItem, TYPE_EXIT);
		}
		// The cancel row is always added, even for a null cancel text, which shows as an empty
		// row. Example: title "T", items {"A","B"}, cancelItem "Del" and cancel "Cancel" give five
		// rows: T grey, A, B, Del red, and Cancel bold.
		add(cancel, TYPE_CANCEL);
	}

	private void add(String text, int type) {
		mTexts.add(text);
		mTypes.add(type);
	}

	@Override
	public int getCount() {
		return mTexts.size();
	}

	@Override
	public Object getItem(int position) {
		return mTexts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// the title is not a choice
		return mTypes.get(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.alert_adapter_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.alert_adapter_text);
		text.setText(mTexts.get(position));
		// A recycled view may come from the bold cancel row, so the typeface is reset here and
		// every branch sets both colour and size.
		text.setTypeface(null, Typeface.NORMAL);
		switch (mTypes.get(position)) {
		case TYPE_TITLE:
			text.setTextColor(Color.GRAY);
			text.setTextSize(14);
			break;
		case TYPE_EXIT:
			text.setTextColor(Color.RED);
			text.setTextSize(18);
			break;
		case TYPE_CANCEL:
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			text.setTypeface(null, Typeface.BOLD);
			break;
		default:
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			break;
		}
		return convertView;
	}
}
