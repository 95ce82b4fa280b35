/*
 * Loads the competition list for this device and delivers it as Race objects. executeAsy sends the
 * device id under "mid" through executeMap. doInBackground posts it to the competition endpoint
 * and returns the raw text, or null on error. doStuffWithResult checks the HttpResult code, parses
 * the message and calls the success or failure listener.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Race;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCompetitionAsy extends
		LoadingAsy<Map<String, Object>, String> {
	/**
	 * Set at the start of doStuffWithResult so failMsg can hand the same result to the failure
	 * listener.
	 */
	private HttpResult httpResult;
	private OnHandleObjListener successHandle;
	private OnHandleObjListener failureHandleListener;

	public GetCompetitionAsy(Context context, boolean showDilaog,
			OnHandleObjListener successHandle,OnHandleObjListener failureHandleListener) {
		super(context, showDilaog);
		this.successHandle = successHandle;
		this.failureHandleListener=failureHandleListener;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		// Without a request map nothing is posted and null is returned.
		if (params[0] == null)
			return null;
		String result;
		try {
			result = ApiClient._post(mContext,
					ApiClient.URL_GET_COMPETITION, params[0],
					null);
		} catch (AppException e) {
			// Reported through sendError; the null return is what reaches the result handling.
			sendError(e);
			e.printStackTrace();
			result = null;
		}
		System.out.println("----" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		this.httpResult=result;
		if (result != null) {
			// Success requires a code above zero; any other code is passed on through failMsg.
			if (result.getCode() > 0) {
				List<Race> races = null;
				try {
					races = Race.parseList(result.getMsg());
				} catch (AppException e) {
					e.printStackTrace();
					// A parse error ends processing here, so the success listener never runs with
					// a partial list.
					failMsg();
					return;
				}
				if (successHandle != null)
					successHandle.onHandle(races);
			} else {
				failMsg();
			}
		} else {
			// For a null result the failure listener is skipped and only the toast is shown.
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		System.out.println("params---->" + params.toString());
		executeMap(params);
	}
	protected void failMsg() {
		if(failureHandleListener!=null)
			failureHandleListener.onHandle(httpResult);
	}
}
