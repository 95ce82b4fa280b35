/*
 * Draws one outlined dot for each page of the pager's adapter and a filled dot over the dot of the
 * current page, placed between two dots by the scroll offset. setViewPager registers this view as
 * the pager's page-change listener and reads its current item. Each page event then updates
 * mCurrentPage and mPageOffset, redraws, and passes the event on to mListener. With no pager or no
 * adapter the page count is 0 and nothing is drawn.
 */
package com.galtavik.xygolf.view.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the dot of the shown page is filled. It listens to the pager
 * itself and passes every page event on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 4 dp. Dot centres are 3 radii apart, and measuring allows 4 radii of width per dot.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(density);
		mStroke.setColor(Color.GRAY);
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager view) {
		// Unregistering from the old pager means a replaced pager no longer moves the dots. The
		// new pager must not be null.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getPageCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// With AT_MOST the wanted width is capped at the given size; with UNSPECIFIED it is
			// used as is. For example, 5 pages at density 2 (radius 8) want 160 px plus padding
			// plus 1.
			int wanted = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * mRadius * 4 + 1);
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
		}
		// One dot's diameter plus the stroke width on each side, so the outline is not clipped.
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + mStroke.getStrokeWidth() * 2 + 1);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float gap = mRadius * 3;
		// left is the centre of the first dot, chosen so the row is centred: a width of 200 with
		// no padding, 5 pages and a gap of 24 gives (200 - 96) / 2 = 52, so the dots sit at 52 to
		// 148.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, mRadius, mStroke);
		}
		// the filled dot follows the finger between two pages
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * gap, cy, mRadius, mFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left of the scroll, and the offset runs from 0 to 1 towards
		// the next page.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
