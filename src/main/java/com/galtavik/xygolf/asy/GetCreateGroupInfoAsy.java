/*
 * Requests the data needed before creating a group and passes the raw message text to callbacks.
 * executeAsy checks connectivity and starts the task only when online. doInBackground posts to the
 * create-group-info endpoint. doStuffWithResult sends the message to the success listener on a
 * positive code, or stores it in failureStr and calls failMsg.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.Map;

public class GetCreateGroupInfoAsy extends
		LoadingAsy<Map<String, Object>, String> {

	private String loginAccount;
	private String failureStr = null;
	private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failureOnHandle;
	public GetCreateGroupInfoAsy(Context context,Boolean showDilaog,
			OnHandleObjListener successOnHandle, OnHandleObjListener failureOnHandle) {
		super(context, showDilaog);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			
			// Any params given to execute are ignored; the post never carries parameters.
			result = ApiClient
					._post(mContext, ApiClient.GET_CREATEGROUP_INFO, null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("建组前----》" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		// A null result ends here silently, and neither listener is called.
		if (result == null) {
			return;
		}
		if (result.getCode() > 0) {
			if (successOnHandle != null) {
				successOnHandle.onHandle(result.getMsg());
			}
		} else {
			// Kept in a field because failMsg takes no arguments.
			failureStr = result.getMsg();
			failMsg();
		}
	}
	@Override
	protected void failMsg() {
		// With no failure listener, the inherited failMsg handles the failure instead.
		if (failureOnHandle != null) {
			failureOnHandle.onHandle(failureStr);
		} else {
			super.failMsg();
		}
	}
	public void executeAsy() {
		if (!NetStateManager.isNetworkConnected(mContext)) {
			// Offline, failureStr is still null unless an earlier result set it, so the failure
			// listener usually receives null.
			failMsg();
			Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force), Toast.LENGTH_LONG).show();
		} else {
			execute();
		}
	}

}
