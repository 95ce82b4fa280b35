/*
 * A chat ListView whose pull-down header is driven by one value, the height of the header content.
 * Moves at the top of the list grow or shrink the header by the finger delta divided by 1.8. On
 * release, a height past 50 dp starts refreshing: the header holds at 50 dp and onRefresh is
 * called. A smaller height closes the header. A release at the last item with pull load enabled
 * calls onLoadMore instead. stopRefresh clears the refreshing flag and closes the header.
 */
package com.galtavik.xygolf.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtavik.xygolf.R;

/**
 * Chat message list. Pulling down at the top opens a header; released far enough it shows a
 * spinner and calls IXListViewListener.onRefresh, which loads older messages and ends with
 * stopRefresh.
 */
public class MsgListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		/**
		 * Called only when setPullLoadEnable(true) has been set and a release happens at the last
		 * item.
		 */
		void onLoadMore();
	}

	/** the finger moves the header by this fraction of its own way */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	/**
	 * 50 dp: both the height a release must pass to refresh and the height the header holds while
	 * refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	/**
	 * -1 means no gesture is being tracked, so the first event of a gesture sets the start point
	 * even when it is not a DOWN.
	 */
	private float mLastY = -1;

	public MsgListView(Context context) {
		super(context);
		initHeader(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public MsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.msg_list_view_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.msg_list_header_content);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.msg_list_header_progress);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.msg_list_header_hint);
		mHeaderContentHeight = (int) (50 * getResources().getDisplayMetrics().density);
		// The header is added as not selectable and starts closed.
		addHeaderView(mHeaderView, null, false);
		setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Ends the refresh state and closes the header. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Pushing up on an open header can give a negative height, and that is held at 0.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		// While refreshing the spinner and loading text stay. Otherwise the hint changes from pull
		// to release once the height passes the threshold.
		if (mPullRefreshing) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(height > mHeaderContentHeight ? "松开加载更多" : "下拉加载更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This runs only when the list is at its very top and the header is either open or
			// being pulled down. For example, a 90 px pull grows the header by 50 px.
			// setSelection(0) keeps the list pinned, and returning true keeps ListView from also
			// scrolling.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// There are three outcomes: a release past the threshold starts refreshing, a
				// shorter pull without refreshing closes the header, and during a refresh the
				// header snaps back to its hold height.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				} else {
					setHeaderHeight(mHeaderContentHeight);
				}
			} else if (mEnablePullLoad && mListener != null && getCount() > 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// This happens only when the header is closed or the list is not at the top, and
				// the last item is visible.
				mListener.onLoadMore();
			}
			break;
		}
		// Every event not taken by the header branch still reaches ListView, so normal scrolling
		// and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
