/*
 * A plain exception carrying only a message.
 */
package com.galtavik.xygolf.http;

/**
 * 请求中途出错(如断网)时通过 AsyncTask 的进度回调上报的错误
 */
public class WSError extends Exception {

	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}
