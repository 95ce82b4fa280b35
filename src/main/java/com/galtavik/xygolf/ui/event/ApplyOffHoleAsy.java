package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a leave-to-rest request. On success it saves the returned event locally as type 6 with the
 * requested return time.
 */
public class ApplyOffHoleAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;
	private String mRetime;
	private String proposerCode;

	public ApplyOffHoleAsy(Context ctx, boolean isShow, OnHandleObjListener successHandle) {
		super(ctx, isShow);
		this.successHandle = successHandle;
	}

	@Override
	public String doInBackground(Map<String, Object>... maps) {

		// A null parameter map returns null without any request.
		if (maps[0] == null) {
			return null;
		}

		String jsonStr = null;
		try {
			// On AppException the error goes to sendError and null is returned.
			jsonStr = ApiClient._post(mContext, ApiClient.URL_APPLY_OFF_HOLE, maps[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}

		System.out.println("----" + jsonStr);
		return jsonStr;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {

		if (result != null) {
			// Success needs a positive code and a non-empty message. The message holds the event
			// JSON.
			if (result.getCode() > 0 && !StringUtils.isEmpty(result.getMsg())) {
				try {
					EventBean event = EventBean.parse(result.getMsg());
					if (event != null) {
						event.setEventType(6);
						event.setGroupcode(AppApplication.context().getGroupCode());
						event.setProposerCode(proposerCode);
						EventResult eR = new EventResult();
						// The return time is stored both as JSON and as an object, so the saved
						// row and the in-memory event match.
						eR.setRetime1(mRetime);
						event.setResultObj(new Gson().toJson(eR));
						event.setEventResult(eR);
						DBHelper.getInstance(mContext).saveEvent(event);

						if (successHandle != null) {
							successHandle.onHandle(event);
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					e.makeToast(mContext);
				}
				// This toast follows the parse attempt whether or not an event was saved.
				Toast.makeText(mContext, "申请成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The employee code and return time are kept in fields because the result handler needs them
	 * after the response. The return time is empty when no time was picked.
	 */
	public void executeAsy(String empCode, String finishcods, String retime) {

		Map<String, Object> params = new HashMap<String, Object>();
		// The device id comes from Machine.getUniqueId.
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("empcod", empCode);
		this.proposerCode = empCode;
		params.put("finishcods", finishcods);
		params.put("retime", retime);
		this.mRetime = retime;

		System.out.println("申请补洞参数-------》" + params.toString());
		executeMap(params);
	}

}
