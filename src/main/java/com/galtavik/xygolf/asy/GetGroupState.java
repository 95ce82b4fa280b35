/*
 * Checks once whether the given group has finished, and if so tells the user and logs them out.
 * executeAsy posts the group code, and onPostExecute parses the raw JSON reply on the main thread.
 * It acts on only one code pair; every other outcome, including a failed post or a malformed
 * reply, is dropped silently.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.dlg.CommonConfirmAlert;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.http.WSError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证小组是否结束
 */
public class GetGroupState extends AsyncTask<Map<String, Object>, WSError, String> {
	protected Context mContext;
	private String groupCode;
	private HttpResult httpResult;

	public GetGroupState(Context mContext, String groupCode) {
		this.mContext = mContext;
		this.groupCode = groupCode;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {

		// A null map skips the request; onPostExecute then receives null and returns.
		if (params[0] == null) {
			return null;
		}

		String data = null;
		try {
			data = ApiClient._post(mContext, ApiClient.URL_CHECK_GROUP_STATE_, params[0], null);
		} catch (AppException e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected void onPostExecute(String data) {

		if (data == null || TextUtils.isEmpty(data)) {
			return;
		}

		try {
			Log.e("state", data);
			JSONObject object = new JSONObject(data);

			int Code = object.getInt("Code");
			// Msg must be an integer here; a string value throws JSONException, which is caught
			// and ignored.
			int Msg = object.getInt("Msg");

			// Only a reply such as {"Code":1,"Msg":2} triggers the prompt; {"Code":1,"Msg":1} does
			// nothing.
			if (Code == 1 && Msg == 2) {
				CommonConfirmAlert.showOkPromptAlert(mContext,
						mContext.getString(R.string.prompt),
						"您的小组已回场");

				// Logout is started right after the prompt is requested, using the same context.
				AppApplication.context().logoutLogMenu(mContext);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupcode", groupCode);
		System.out.println("params---->" + params.toString());
		execute(params);
	}
}
