/*
 * Looks up the customer consumption card numbers for the current group and passes the message text
 * to callbacks. executeAsy sends the device id as "mid" and the application's group code as
 * "grocod". It starts the task only when the network is connected. doStuffWithResult sends a
 * positive code to the success listener; anything else gets a toast plus a failure-listener call.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

public class GetCustomerCardsAsy extends
		LoadingAsy<Map<String, Object>, String> {
	public static final int FAILURE_YET_CREATE = -3;
	private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failiureOnHandle;
    
	public GetCustomerCardsAsy(Context context,Boolean showDilaog,
			OnHandleObjListener successOnHandle, OnHandleObjListener failiureOnHandle) {
		super(context, showDilaog);
		this.successOnHandle = successOnHandle;
		this.failiureOnHandle = failiureOnHandle;
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			// Only the first map is posted, and it is read without a check; executeAsy always
			// supplies one.
			result = ApiClient
					._post(mContext, ApiClient.URL_GET_CUSTOMER_CARDS, params[0]);
		} catch (AppException e) {
			// The failure is reported and result stays null, which later takes the "请求失败！" branch.
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("获取客户消费卡号----》" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		if (result != null) {
			if (result.getCode() > 0) {
				if (successOnHandle != null) {
					successOnHandle.onHandle(result.getMsg());
				}
			} else {
				// On a failure code, the server's own message is both shown and passed to the
				// failure listener.
				Toast.makeText(mContext, result.getMsg(),
						Toast.LENGTH_LONG).show();
				if (failiureOnHandle != null) {
					failiureOnHandle.onHandle(result.getMsg());
				}
			}
		} else {
			// A null result passes the same fixed text the toast shows, so the listener gets a
			// non-null string in both failure branches.
			Toast.makeText(mContext, "请求失败！",
					Toast.LENGTH_LONG).show();
			if (failiureOnHandle != null) {
				failiureOnHandle.onHandle("请求失败！");
			}
		}
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("grocod", AppApplication.context().getGroupCode());
		if (!NetStateManager.isNetworkConnected(mContext)) {
			// This class does not override failMsg, so the offline path uses the inherited handler
			// and failiureOnHandle is not called.
			failMsg();
			Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force), Toast.LENGTH_LONG).show();
		} else {
			execute(params);
		}
	}

}
