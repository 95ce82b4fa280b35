/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    }

    /**
     * 关闭键盘事件
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token identifies which window's keyboard to hide, and flags 0 add no
        // extra conditions.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
