/*
 * Fetches the current group's data for the logged-in clerk and hands it to handlers supplied by
 * the caller. executeAsy checks connectivity and posts the clerk code. doInBackground returns the
 * raw response, or null when the post throws. doStuffWithResult stores a parsed group on the
 * application object and then passes it to the success handler. Every failure route, including
 * starting while offline, ends in notifyFailure, which forwards failureStr to the failure handler.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过小组号获取小组数据----》》》
 */
public class GetGroupData extends LoadingAsy<Map<String, Object>, String> {

	private String loginAccount;
	/**
	 * Stays null until a response with a non-positive code arrives, so a null result or an offline
	 * start reaches the failure handler as null.
	 */
	private String failureStr = null;
	private OnHandleObjListener successOnHandle;
	private OnHandleObjListener failureOnHandle;

	public GetGroupData(Context context, Boolean loadingFlag,
			OnHandleObjListener successOnHandle,
			OnHandleObjListener failureOnHandle) {
		super(context, loadingFlag);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String data = null;
		try {
			// Uses the three-argument form of _post; an AppException is reported through sendError
			// and leaves data null.
			data = ApiClient._post(mContext, ApiClient.URL_GET_GROUP,
					params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("通过小组编号获取小组数据----》" + data);
		return data;
	}

	@Override
	public void doStuffWithResult(HttpResult httpResult) {

		if (httpResult != null) {
			// A response with a code of zero or below is passed to the failure handler.
			if (httpResult.getCode() > 0) {
				GolfGroup golfGroup = GolfGroup
						.parse(httpResult.getMsg());
				if (golfGroup != null) {
					// The group is stored before the handler runs, so the handler can read it back
					// from the application.
					AppApplication.context().setGolfGroup(golfGroup);
				}
				if (successOnHandle != null && golfGroup != null) {
					successOnHandle
							.onHandle(golfGroup);
				} else {
					Toast.makeText(mContext, "没有获取有效的组信息！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				failureStr = httpResult.getMsg();
				notifyFailure();
			}
		} else {
			Toast.makeText(mContext, "请求失败！",
					Toast.LENGTH_LONG).show();
			notifyFailure();
		}
	}

	private void notifyFailure() {
		if (failureOnHandle != null) {
			failureOnHandle.onHandle(failureStr);
		}
	}

	public void executeAsy() {

		if (NetStateManager.isNetworkConnected(mContext)) {

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("empcode", AppApplication.context().getLoginCleckCode());
			execute(param);
		} else {

			// Runs the failure path without starting the task; execute is not called while
			// offline.
			failMsg();
			Toast.makeText(mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void failMsg() {
		super.failMsg();
		notifyFailure();
	}
}
