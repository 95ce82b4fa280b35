package com.galtavik.xygolf.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu item: background, icon and width in pixels (MATCH_PARENT = the row's width).
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private int mIcon;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setIcon(int resId) {
		mIcon = resId;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	Context getContext() {
		return mContext;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getIcon() {
		return mIcon;
	}

	int getWidth() {
		return mWidth;
	}
}
