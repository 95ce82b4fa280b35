/*
 * A vertical column of three texts: the previous neighbour, the value and the next neighbour. The
 * range setters and setValue keep min <= value <= max, and every setter refreshes all three texts
 * through updateText. Steps go through changeValueByOne, which takes the neighbour from
 * neighbour(), so wrapping applies, and tells the listener the old and new value. A tap on an
 * outer text steps once, and a vertical drag steps once per 40 dp.
 */
package com.galtavik.xygolf.view.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks one value of the range minValue..maxValue, shown as the number or as the displayed value
 * at (value - minValue). The value above and below are shown too: tapping them or dragging the
 * column up or down steps the value. Displayed values may be shorter than the range while the
 * callers are changing both; a value without a text shows as its number.
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	private final TextView mPrevText;
	private final TextView mValueText;
	private final TextView mNextText;
	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private String[] mDisplayedValues;
	/**
	 * Wrapping applies only when the range holds more than one value.
	 */
	private boolean mWrapSelectorWheel = true;
	private OnValueChangeListener mOnValueChangeListener;
	/**
	 * mLastDownY is the down point used for the drag threshold. mDragY is the point the next step
	 * is measured from, and it moves by one step height per step.
	 */
	private float mLastDownY;
	private float mDragY;
	/**
	 * 40 dp, the same as the minimum height of each text, so a drag step is about one row.
	 */
	private final int mStepHeight;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The top text shows the smaller neighbour and steps down; the bottom text shows the
		// larger one and steps up.
		mPrevText = newText(context, 16, Color.GRAY);
		mValueText = newText(context, 22, Color.BLACK);
		mNextText = newText(context, 16, Color.GRAY);
		addView(mPrevText);
		addView(mValueText);
		addView(mNextText);
		mPrevText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(false);
			}
		});
		mNextText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(true);
			}
		});
		mStepHeight = (int) (40 * getResources().getDisplayMetrics().density);
		updateText();
	}

	private TextView newText(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// The order is kept by moving the other values: with value 5 and max 3, setMinValue(10)
		// makes both the value and max 10.
		if (mMinValue > mValue) {
			mValue = mMinValue;
		}
		if (mMinValue > mMaxValue) {
			mMaxValue = mMinValue;
		}
		updateText();
	}

	public int getMinValue() {
		return mMinValue;
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMaxValue < mValue) {
			mValue = mMaxValue;
		}
		if (mMaxValue < mMinValue) {
			mMinValue = mMaxValue;
		}
		updateText();
	}

	public void setValue(int value) {
		mValue = clamp(value);
		updateText();
	}

	public int getValue() {
		return mValue;
	}

	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateText();
	}

	public String[] getDisplayedValues() {
		return mDisplayedValues;
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		mWrapSelectorWheel = wrapSelectorWheel;
		updateText();
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		mOnValueChangeListener = onValueChangedListener;
	}

	private int clamp(int value) {
		// With range 1..12, clamp(0) is 1 and clamp(20) is 12.
		return Math.max(mMinValue, Math.min(mMaxValue, value));
	}

	/** the value one step up or down, or null at an end of the range without wrapping */
	private Integer neighbour(boolean increment) {
		int v = mValue + (increment ? 1 : -1);
		if (v > mMaxValue) {
			// With range 1..12 at 12, a step up wraps to 1; without wrapping it gives null and the
			// text stays blank. A range of one value never wraps, so both neighbours are blank.
			return mWrapSelectorWheel && mMaxValue > mMinValue ? Integer.valueOf(mMinValue) : null;
		}
		if (v < mMinValue) {
			return mWrapSelectorWheel && mMaxValue > mMinValue ? Integer.valueOf(mMaxValue) : null;
		}
		return v;
	}

	private void changeValueByOne(boolean increment) {
		Integer next = neighbour(increment);
		if (next == null) {
			return;
		}
		// A non-null neighbour always differs from the value, so the listener fires only on a real
		// change. setValue does not notify it.
		int old = mValue;
		mValue = next;
		updateText();
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, old, mValue);
		}
	}

	private String format(int value) {
		// The value's index from the minimum, e.g. value 2000 with min 1990 gives index 10. An
		// array too short for that index falls back to the number.
		int index = value - mMinValue;
		if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
			return mDisplayedValues[index];
		}
		return String.valueOf(value);
	}

	private void updateText() {
		mValueText.setText(format(mValue));
		Integer prev = neighbour(false);
		Integer next = neighbour(true);
		// The ends of a range without wrapping show blank neighbours.
		mPrevText.setText(prev == null ? "" : format(prev));
		mNextText.setText(next == null ? "" : format(next));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is recorded but not taken, so the child texts still receive the tap.
			mLastDownY = ev.getY();
			mDragY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// a drag of the column is taken from the texts, a tap stays theirs
			if (Math.abs(ev.getY() - mLastDownY) > mStepHeight / 4) {
				// The parent may no longer take the gesture, and returning true sends the rest of
				// it to onTouchEvent.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = ev.getY();
			mDragY = ev.getY();
			// Taking the DOWN keeps the rest of the gesture coming here when the touch is not on a
			// clickable text.
			return true;
		case MotionEvent.ACTION_MOVE:
			// dragging down brings the smaller values, like a wheel
			while (ev.getY() - mDragY >= mStepHeight) {
				// Moving mDragY by whole steps carries the remainder: a 100 px move with 40 px
				// steps makes two steps and leaves 20 px towards the next one.
				mDragY += mStepHeight;
				changeValueByOne(false);
			}
			while (mDragY - ev.getY() >= mStepHeight) {
				mDragY -= mStepHeight;
				changeValueByOne(true);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release only ends the gesture: there is no fling or snapping, since each step has
			// already been applied.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
