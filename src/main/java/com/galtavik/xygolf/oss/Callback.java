/*
 * Receives one or four string results, or a failure message.
 */
package com.galtavik.xygolf.oss;

/**
 * 通用结果回调 (一个结果，或四个字符串结果，或失败信息)
 */
public interface Callback {
	void onSuccess(String result);

	void onSuccess(String result1, String result2, String result3, String result4);

	void onFailure(String msg);
}
