/*
 * Stand-in for the Huawei HMS push agent (com.huawei.android.hms.agent.HMSAgent), written from the
 * app's own calls; no vendor source recalled or used. Plain: there is no Huawei push service here,
 * so a token request is answered at once with a failure code.
 */
package com.huawei.android.hms.agent;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

	public static final class Push {
		/** Result code given when no push service is available. */
		private static final int NO_PUSH_SERVICE = -1;

		public static void getToken(GetTokenHandler handler) {
			if (handler != null) {
				handler.onResult(NO_PUSH_SERVICE);
			}
		}
	}
}
