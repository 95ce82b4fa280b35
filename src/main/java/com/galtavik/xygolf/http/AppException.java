/*
 * Wraps a failure as one of two kinds, an HTTP status or a parse error, built only through the
 * http and xml factories. makeToast turns the kind into a short user message.
 */
package com.galtavik.xygolf.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 * (HTTP状态码错误、数据解析错误)
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 定义异常类型 */
	public final static byte TYPE_HTTP_CODE = 0x01;
	public final static byte TYPE_XML = 0x02;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示友好的错误信息；可在任意线程调用，提示在主线程显示
	 */
	public void makeToast(final Context ctx) {
		final String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			msg = "网络异常，错误码：" + code;
			break;
		case TYPE_XML:
			msg = "数据解析异常";
			break;
		// With the two factories, this branch is reached only if type holds some other value.
		default:
			msg = "未知错误";
			break;
		}
		// Posting to the main looper lets worker threads call this; ctx is held until the post
		// runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException xml(Exception e) {
		// The code stays 0 and the parse exception is kept as the cause.
		return new AppException(TYPE_XML, 0, e);
	}
}
