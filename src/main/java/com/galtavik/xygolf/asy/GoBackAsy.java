/*
 * Sends a request to the server's URL_GO_BACK endpoint for this device and reports the outcome.
 * executeAsy builds the request map from the device id and the app's group code, checks
 * connectivity and only then starts the task. doInBackground posts that map. doStuffWithResult
 * shows the server's message and calls the success or failure listener, always with a null
 * argument.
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

/**
 * 回场
 */
public class GoBackAsy extends LoadingAsy<Map<String, Object>, String> {

	public static final int FAILURE_YET_CREATE = -3;

	private OnHandleObjListener successOnHandle;
	private OnHandleObjListener failureOnHandle;

	/**
	 * The flag b is passed straight to LoadingAsy. Either listener may be null, in which case that
	 * outcome only shows a toast.
	 */
	public GoBackAsy(Context context, Boolean b,
			OnHandleObjListener successOnHandle,
			OnHandleObjListener failureOnHandle) {
		super(context, b);
		this.successOnHandle = successOnHandle;
		this.failureOnHandle = failureOnHandle;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String response = null;
		try {
			// params[0] is the map built by executeAsy. On AppException the error is passed to
			// sendError and the response stays null.
			response = ApiClient._post(mContext, ApiClient.URL_GO_BACK,
					params[0]);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("回场----》"+response);
		return response;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		if (result != null){
			// Any positive code counts as success; zero and negative codes take the failure
			// branch. Both branches toast the server's Msg text.
			if(result.getCode() > 0) {
				//成功！
				Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
				if(successOnHandle != null) {
					successOnHandle.onHandle(null);
				}
			}else{
				Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
				if(failureOnHandle != null) {
					failureOnHandle.onHandle(null);
				}
			}
		}else{
			// A null result, such as after the post threw, still notifies the failure listener.
			Toast.makeText(mContext, "请求失败！",Toast.LENGTH_LONG).show();
			if(failureOnHandle != null) {
				failureOnHandle.onHandle(null);
			}
		}
	}
	
	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("grocod", AppApplication.context().getGroupCode());
		// When offline the task is never started. Only the inherited failMsg runs and a toast is
		// shown, so failureOnHandle is not called from here.
		if (!NetStateManager.isNetworkConnected(mContext)) {
			failMsg();
			Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force), Toast.LENGTH_LONG).show();
		}else{
			System.out.println("回场--executeAsy参数--》"+params.toString());
			execute(params);
		}
	}
}
