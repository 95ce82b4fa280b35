/*
 * Fetches device data and reports it through a Callback. It extends AsyncTask directly, so there
 * is no loading dialog and no HttpResult. doInBackground posts to the device-data endpoint with no
 * parameters, and onPostExecute parses the raw JSON string itself.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.http.WSError;
import com.galtavik.xygolf.oss.Callback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceData extends AsyncTask<Map<String, Object>, WSError, String> {
	private Callback mCallback;
	protected Context mContext;
	
	public GetDeviceData(Context context, Callback cb) {
		mCallback = cb;
		mContext = context;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		String result = null;
		try {
			result = ApiClient._post(mContext, ApiClient.URL_GET_DEVICE_DATA_, null, null);
		} catch (AppException e) {
			// The error is only printed; the null result then leads to onFailure in onPostExecute.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only a Code of exactly 1 counts as success, and Msg must be a JSON object;
				// otherwise getJSONObject throws and the catch reports failure.
				if (jsonObject.getInt("Code") == 1) {
					String msg = jsonObject.getJSONObject("Msg").toString();
					if (mCallback != null) {
						mCallback.onSuccess(msg);
					}
				} else {
					mCallback.onFailure("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.onFailure("");
				}
			}
		} else if (mCallback != null) {
			// Every failure path passes an empty string, so callers cannot tell empty, malformed
			// and rejected responses apart.
			mCallback.onFailure("");
		}
	}

	public void executeAsy() {
		execute();
	}

}
