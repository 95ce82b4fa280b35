/*
 * Dialog base class that hides the soft keyboard when a press lands outside the EditText that
 * currently has focus. dispatchTouchEvent asks isShouldHideInput on each ACTION_DOWN and reaches
 * the input method service through the Context kept by whichever constructor ran.
 */
package com.galtavik.xygolf.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseDlg extends Dialog {

	private Context mContext;

	public BaseDlg(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public BaseDlg(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public BaseDlg(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press runs the check; moves and releases go straight to the window.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch on the edge counts as outside. For an EditText at
			// (40, 100) sized 200 by 50, a touch at (240, 120) returns true and the keyboard is
			// hidden.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// When nothing has focus or the focused view is not an EditText, the keyboard is left
		// alone.
		return false;
	}
}
