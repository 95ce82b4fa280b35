/*
 * Reports whether a download finished or failed, with a failure message.
 */
package com.galtavik.xygolf.oss;

/**
 * 下载结果回调
 */
public interface DownCallback {
	void onSuccess();

	void onFailure(String msg);
}
