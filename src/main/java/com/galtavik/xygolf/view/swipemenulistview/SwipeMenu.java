package com.galtavik.xygolf.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one list row, left to right.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
