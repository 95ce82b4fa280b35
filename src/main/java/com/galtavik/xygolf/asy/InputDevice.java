/*
 * Posts a device number and a phone number to URL_INPUT_DEVICE as a plain AsyncTask, with no
 * loading dialog and no listeners. executeAsy packs the two constructor values into the request
 * map. onPostExecute reads Code and Msg from the JSON reply and toasts the message.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.http.WSError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDevice extends AsyncTask<Map<String, Object>, WSError, String> {

	protected Context mContext;
	private String devicenum,phonenum;
	
	public InputDevice(Context context,String devicenum,String phonenum) {
		mContext=context;
		this.devicenum=devicenum;
		this.phonenum=phonenum;
	}

	@Override
	public String doInBackground(Map<String, Object>... maps) {
		String response = null;
		try {
			// Errors are only printed. The response then stays null, and onPostExecute shows
			// nothing.
			response = ApiClient._post(mContext,
					ApiClient.URL_INPUT_DEVICE, maps[0], null);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		// A null or empty response gives the user no feedback.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jo = new JSONObject(response);
				int code = jo.getInt("Code");
				String msg;
				// Only codes 1 and -3 show Msg; any other code is silent.
				if (code == 1) {
					msg = jo.getString("Msg").toString();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				} else if (code == -3) {
					msg = jo.getString("Msg").toString();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Reached when the reply is not JSON or lacks Code or Msg, since getInt and
				// getString throw JSONException.
				Toast.makeText(mContext, "录入失败",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public void executeAsy(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tclid", devicenum);
		params.put("phoneNum", phonenum);
		execute(params);
	}
}
