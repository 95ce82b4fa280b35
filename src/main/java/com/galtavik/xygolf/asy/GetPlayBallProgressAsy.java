/*
 * Loads the play progress of the current group and delivers a PlayBallProgressInfo to the success
 * handler. executeAsy will not start unless a group has already been stored on the application,
 * for example by GetGroupData. doStuffWithResult saves the result in httpResult first, because
 * failMsg hands that same HttpResult object to the failure listener, not a message string.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.PlayBallProgressInfo;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询打球进度
 */
public class GetPlayBallProgressAsy extends
		LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;
	private OnHandleObjListener failureHandleListener;
	/**
	 * Written at the start of doStuffWithResult and read by failMsg; it is null before any result
	 * arrives.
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
	public GetPlayBallProgressAsy(Context context, boolean loadiongFlag,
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
			data = ApiClient._post(mContext, ApiClient.URL_GET_PLAY_BALL_PROGRESS,
					params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("-打球进度---" + data);
		return data;
	}

	@Override
	public void doStuffWithResult(HttpResult httpResult) {
		this.httpResult = httpResult;
		if (httpResult != null) {
			if (httpResult.getCode() > 0) {

				PlayBallProgressInfo playBallProgressInfo = null;
				try {
					playBallProgressInfo = PlayBallProgressInfo
							.parse(httpResult.getMsg());
				} catch (AppException e) {
					e.printStackTrace();
					// A parse error reports the raw HttpResult to the failure listener and stops,
					// so the success handler is not called.
					failMsg();
					return;
				}

				// The success handler gets null for an empty message, so it must null-check.
				if (successHandle != null) {
					successHandle.onHandle(playBallProgressInfo);
				}

			} else {
				failMsg();
			}
		} else {
			// A null result only shows a toast; the failure listener is not called here.
			Toast.makeText(mContext, "请求失败！",
					Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy() {

		// Without a stored group, no request is sent and neither handler is called.
		if (AppApplication.context().getGolfGroup() == null) {
			Toast.makeText(mContext,
					"当前没有客户组，请重新登录！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The device id and the application's group code are the two request keys.
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("grocod", AppApplication.context()
				.getGroupCode());
		System.out.println("打球进度params---->" + params.toString());
		executeMap(params);
	}

	@Override
	protected void failMsg() {
		if (failureHandleListener != null) {
			failureHandleListener.onHandle(httpResult);
		}
	}
}
