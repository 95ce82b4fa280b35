/*
 * Registers this device with the server by posting its unique id and phone line number to the
 * add-pad URL. executeAsy builds the map, checks the network and starts the task. Result handling
 * shows a toast only for a null result.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册设备
 */
public class RegisterIMEIAsy extends LoadingAsy<Map<String, Object>, String> {
	public static final int FAILURE_YET_CREATE = -3;// 已经创建好了的

	private String failureStr = null;

	private OnHandleObjListener successOnHandle, failureOnHandle;

	public RegisterIMEIAsy(Context cxt, Boolean isNeedDialog,
			OnHandleObjListener successOnHandle,
			OnHandleObjListener failureOnHandle) {
		super(cxt, isNeedDialog);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... arg0) {
		String json = null;
		

		try {
			// On an AppException, the error goes to the handler and null is returned, so
			// LoadingAsy shows its failure toast.
			json = ApiClient._post(this.mContext, ApiClient.URL_ADD_PAD, arg0[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("注册----》" + json);
		return json;
	}

	/**
	 * 处理返回数据
	 */
	@Override
	public void doStuffWithResult(HttpResult result) {
		// A non-null result gives no feedback of its own.
		if (result == null) {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("padtag", Machine.getUniqueId(mContext));
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
		// getLine1Number needs the phone-state permission, and the value it returns may be null or
		// empty and is sent as is.
		String phoneString=tm.getLine1Number();
		map.put("phoneNum", phoneString);
		Log.i("wan", "padtag:"+Machine.getUniqueId(mContext));
		Log.i("wan", "phoneString:"+phoneString);
		// This class does not override failMsg, so offline the user sees the base failure toast
		// and then the network toast.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		} else {
			System.out.println("注册imei--》" + map.toString());
			this.execute(map);
		}
	}
}
