/*
 * Fetches scoring records for one customer in the current group and passes the parsed Scoring list
 * to the success handler. executeAsy builds the device id, group code and customer code and starts
 * the task through executeMap. The result is saved in httpResult before routing, because failMsg
 * gives the failure listener that HttpResult object rather than a message. A null result only
 * shows a toast.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetScoringAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;
	private OnHandleObjListener failureHandleListener;
	/**
	 * Null until a result arrives; it is set again each time doStuffWithResult runs.
	 */
	private HttpResult httpResult;

	/**
	 * @param context
	 * @param loadiongFlag
	 *            是否显示对话框
	 * @param successHandle
	 *            业务执行接口
	 * @param failureHandleListener
	 *            错误处理接口，无错可填null
	 */
	public GetScoringAsy(Context context, boolean loadiongFlag,
			OnHandleObjListener successHandle,
			OnHandleObjListener failureHandleListener) {
		super(context, loadiongFlag);
		this.successHandle = successHandle;
		this.failureHandleListener = failureHandleListener;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {

		if (params[0] == null) {
			return null;
		}

		String data = null;
		try {
			data = ApiClient._post(mContext, ApiClient.URL_GETSCORING, params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("----" + data);
		return data;
	}

	@Override
	public void doStuffWithResult(HttpResult httpResult) {
		this.httpResult = httpResult;
		if (httpResult != null) {
			if (httpResult.getCode() > 0) {

				List<Scoring> scoring = null;
				try {
					scoring = Scoring.parseList(httpResult.getMsg());
				} catch (AppException e) {
					e.printStackTrace();
					// A parse failure hands the unparsed HttpResult to the failure listener and
					// returns before the success handler runs.
					failMsg();
					return;
				}

				// For an empty message the success handler receives a null list, so it must
				// null-check.
				if (successHandle != null) {
					successHandle.onHandle(scoring);
				}
				
			} else {
				// A non-positive code also passes the whole HttpResult, from which the listener
				// can read the code and the message.
				failMsg();
			}
		} else {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy(String cusCode) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("grocod", AppApplication.context().getGroupCode());
		// The customer code is sent as "cuscode", alongside the device id and the application's
		// group code.
		params.put("cuscode", cusCode);
		System.out.println("params---->" + params.toString());
		executeMap(params);
	}

	@Override
	protected void failMsg() {
		if (failureHandleListener != null) {
			failureHandleListener.onHandle(httpResult);
		}
	}
}
