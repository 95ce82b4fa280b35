/*
 * Applies shared TextView styles: font padding is turned off in each style, and sizes come from
 * dimension resources set in pixels.
 */
package com.galtavik.xygolf.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.galtavik.xygolf.R;

/**
 * 文字控件的统一样式
 */
public class ViewUtil {

	/**
	 * 基本样式：小号字，去掉字体上下留白
	 */
	public static void setTextBaseStyle(Context context, TextView textView) {
		// getDimension already converts to pixels, so the size is set in PX to avoid scaling it
		// twice.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
		textView.setIncludeFontPadding(false);
	}

	/**
	 * 表格单元格样式(字号、颜色由调用方设置)：单行，超长以省略号结尾，去掉字体上下留白
	 */
	public static void setTextBaseStyle1(Context context, TextView textView) {
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setIncludeFontPadding(false);
	}

	/**
	 * 用尺寸资源设置字号
	 */
	public static void setTextSize(TextView textView, int dimenRes) {
		// Uses the same pixel rule for any dimension id the caller passes.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(dimenRes));
	}
}
