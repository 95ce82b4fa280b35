/*
 * A scroll container that moves its first child both ways at once. measureChild and
 * measureChildWithMargins measure the child with UNSPECIFIED specs, so it keeps its full content
 * size, and onMeasure, when fillViewport is on, stretches it to at least the padded container
 * size. Drags, flings and layout passes all move the content through scrollTo, which clamps each
 * axis to 0..range, where range is the child size minus the padded container size.
 * onInterceptTouchEvent takes a gesture from the child once it passes the touch slop, onTouchEvent
 * drags by the finger delta and flings on release, and computeScroll steps the fling each frame.
 */
package com.galtavik.xygolf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scroll container for one child larger than the screen both ways: it scrolls horizontally and
 * vertically at once. With fillViewport the child is stretched to at least the container's size.
 */
public class HvScrollView extends FrameLayout {

	/**
	 * Runs flings only; computeScroll reads its position each frame and applies it.
	 */
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	/**
	 * Obtained on the first onTouchEvent of a gesture and recycled on UP or CANCEL, so each
	 * gesture starts with fresh velocity data.
	 */
	private VelocityTracker mVelocityTracker;
	private boolean mFillViewport;
	/**
	 * Once true, onInterceptTouchEvent returns true and the rest of the gesture goes to
	 * onTouchEvent instead of the child.
	 */
	private boolean mIsBeingDragged;
	/**
	 * The last handled touch point; each drag delta is measured from it and it moves with every
	 * handled move.
	 */
	private float mLastX;
	private float mLastY;

	public HvScrollView(Context context) {
		this(context, null);
	}

	public HvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFillViewport(boolean fillViewport) {
		if (fillViewport != mFillViewport) {
			mFillViewport = fillViewport;
			requestLayout();
		}
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// With no limit on either axis the child keeps its content size, e.g. a 2000x1500 table in
		// a 720x1280 container stays 2000x1500 and can be scrolled.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!mFillViewport || getChildCount() == 0) {
			return;
		}
		View child = getChildAt(0);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// The child is measured again only if it is smaller on some axis, and each axis takes the
		// larger size, e.g. a 300x2000 child in a 720x1200 viewport becomes 720x2000.
		if (child.getMeasuredWidth() < width || child.getMeasuredHeight() < height) {
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, child.getMeasuredWidth()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(height, child.getMeasuredHeight()), MeasureSpec.EXACTLY));
		}
	}

	private int getScrollRangeX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// A 2000 px wide child in a 720 px container with no padding gives a range of 1280; a
		// narrower child gives 0, so it cannot move sideways.
		return Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int getScrollRangeY() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every new position is clamped here, e.g. with range 1280 an x of -50 becomes 0 and an x
		// of 5000 becomes 1280.
		super.scrollTo(Math.max(0, Math.min(x, getScrollRangeX())), Math.max(0, Math.min(y, getScrollRangeY())));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// keeps the position inside the new range
		scrollTo(getScrollX(), getScrollY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			// A DOWN during a running fling takes the gesture at once and stops the fling, so the
			// touch catches the content instead of going to the child.
			mIsBeingDragged = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Passing the slop on either axis starts a drag. The last point is reset here so the
			// first drag delta leaves out the slop distance, and the parent is told not to take
			// the gesture.
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastX = ev.getX();
				mLastY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The last point minus the current point makes the content follow the finger: a finger
			// moving 30 px left gives dx 30, which scrolls 30 px to the right.
			int dx = (int) (mLastX - ev.getX());
			int dy = (int) (mLastY - ev.getY());
			mLastX = ev.getX();
			mLastY = ev.getY();
			scrollTo(getScrollX() + dx, getScrollY() + dy);
			break;
		case MotionEvent.ACTION_UP:
			// The velocity is in pixels per second and capped at the system maximum. It is negated
			// for the fling because the content scrolls against the finger's movement.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int vx = (int) mVelocityTracker.getXVelocity();
			int vy = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(vx) > mMinimumVelocity || Math.abs(vy) > mMinimumVelocity) {
				mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getScrollRangeX(), 0, getScrollRangeY());
				// Starts the frame loop that makes computeScroll run the fling.
				postInvalidateOnAnimation();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Returns true while the fling runs. Each step still passes through scrollTo's clamp, and
		// the redraw request brings the next step.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
