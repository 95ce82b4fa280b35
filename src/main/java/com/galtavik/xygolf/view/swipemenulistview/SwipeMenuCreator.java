package com.galtavik.xygolf.view.swipemenulistview;

/**
 * Fills the menu of a list row with its items; called once for each row view made.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
