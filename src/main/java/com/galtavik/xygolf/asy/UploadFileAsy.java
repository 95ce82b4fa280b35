/*
 * Uploads one file in the background to the server's upload URL, sending the id from
 * Machine.getUniqueId along with it. executeAsy builds the two-entry parameter map and then either
 * runs the task or, when offline, calls failMsg and shows a toast without starting it. The start
 * listener runs from onPreExecute and the failure listener from failMsg; doStuffWithResult does
 * nothing with the parsed result.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleListener;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * 上传文件异步任务
 * 
 */
public class UploadFileAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleListener startOnHandle;
	private OnHandleObjListener successOnHandle;
	private OnHandleListener failureOnHandle;

	public UploadFileAsy(Context context, OnHandleListener startOnHandle,
			OnHandleObjListener successOnHandle,
			OnHandleListener failureOnHandle) {
		super(context, false);
		this.startOnHandle = startOnHandle;
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		if (startOnHandle != null)
			startOnHandle.onHandle();
		
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			// Posts to the same URL that SendMsgAsy uses; on AppException the error goes to
			// sendError and null is returned.
			result = ApiClient._post(mContext, ApiClient.URL_UPLOAD_FILE,
					params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("上传文件----》" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
	}
	
	@Override
	protected void failMsg() {
		super.failMsg();
		
		if (failureOnHandle != null)
			failureOnHandle.onHandle();
	}
	
	public void executeAsy(File file) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("ins", file);
		// When offline, only the failure listener runs; the start listener never fires because
		// execute is skipped.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(
					mContext,
					mContext.getString(R.string.the_network_is_not_to_force),
					Toast.LENGTH_LONG).show();
		} else
			execute(params);
	}
	
}
