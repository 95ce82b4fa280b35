/*
 * Fetches per-hole group counts for this device from HOLE_HAVE_GROUP. The counts arrive as a JSON
 * object in the result's Msg and are handed to the success listener as a Map of String to Integer.
 * doStuffWithResult records each result in httpResult before branching, so the overridden failMsg
 * can pass that same result to the failure listener. The request is started through the base
 * class's executeMap, with no connectivity check first.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HoleHaveGroupAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;

	private OnHandleObjListener failureHandleListener;

	/**
	 * Holds the last result seen by doStuffWithResult. It is null if failMsg runs before any
	 * result has arrived.
	 */
	private HttpResult httpResult;

	public HoleHaveGroupAsy(Context context, boolean b,
							OnHandleObjListener successHandle,
							OnHandleObjListener failureHandleListener) {
		super(context, b);
		this.successHandle = successHandle;
		this.failureHandleListener = failureHandleListener;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String response = null;
		// A null map skips the request and yields a null response.
		if (params[0] == null) {
			return null;
		}
		try {
			response = ApiClient._post(mContext,
					ApiClient.HOLE_HAVE_GROUP, params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("球洞拥堵情况接口----"+response);
		return response;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// Stored first so that failMsg, called from the non-positive branch below, hands this same
		// result to the failure listener.
		this.httpResult = result;
		if (result != null) {
			if (result.getCode() > 0) {
				Gson gson = new Gson();
				Type type = new TypeToken<Map<String, Integer>>(){}.getType();
				// Msg must be a JSON object with integer values; for example {"3":2} yields a map
				// from "3" to 2. Parsing runs even when there is no success listener.
				Map<String, Integer> holeGroupNum = gson.fromJson(result.getMsg(),type);

				if (successHandle != null) {
					System.out.println("------解析结果="+result.getMsg());
					successHandle.onHandle(holeGroupNum);
				}
			} else {
				failMsg();
			}
		}else{
			// A null result shows only a toast, and neither listener is called.
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		System.out.println("params---->"+params.toString());
		executeMap(params);
	}

	@Override
	protected void failMsg() {
		if (failureHandleListener != null) {
			failureHandleListener.onHandle(httpResult);
		}
	}
}
