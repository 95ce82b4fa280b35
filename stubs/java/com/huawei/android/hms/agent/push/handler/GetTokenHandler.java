/*
 * Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent.push.handler.GetTokenHandler),
 * written from the app's own calls; no vendor source recalled or used.
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
	void onResult(int rtnCode);
}
