/*
 * Pager adapter over a fixed list of prebuilt page views: instantiateItem adds the view at the
 * given position to the JazzyViewPager held from construction and returns that same view as the
 * page key, and destroyItem removes it again.
 */
package com.galtavik.xygolf.ui.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galtavik.xygolf.view.chat.JazzyViewPager;

import java.util.List;

/**
 * Pages of the face and other panels: one prepared grid view per page, shown in the pager.
 */
public class FacePageAdeapter extends PagerAdapter {

	/**
	 * Kept by reference, not copied, so getCount follows the list's current size.
	 */
	private final List<View> mPages;
	private final JazzyViewPager mViewPager;

	public FacePageAdeapter(List<View> pages, JazzyViewPager viewPager) {
		mPages = pages;
		mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		mViewPager.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mViewPager.removeView((View) object);
	}
}
