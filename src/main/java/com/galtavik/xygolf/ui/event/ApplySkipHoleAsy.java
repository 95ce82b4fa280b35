package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a skip-hole request. On success it saves the event locally as type 3, recording the
 * skipped hole and the submit time.
 */
public class ApplySkipHoleAsy extends LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;
	private String appalyTime;
	private String proposerCode;
	private Hole skipHole;

	public ApplySkipHoleAsy(Context ctx, boolean isShow, OnHandleObjListener successHandle) {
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
			jsonStr = ApiClient._post(mContext, ApiClient.URL_APPLY_SKIP_HOLE, maps[0], null);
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
						// The apply time is the local submit time set in executeAsy, not a time
						// returned by the server.
						event.setApplytim(appalyTime);
						event.setEventType(3);
						event.setGroupcode(AppApplication.context().getGroupCode());
						event.setProposerCode(proposerCode);
						EventResult eventResult = new EventResult();
						// The skipped hole is stored both as JSON and as an object, so the saved
						// row and the in-memory event match.
						eventResult.setApplyhole(skipHole);
						event.setResultObj(new Gson().toJson(eventResult));
						event.setEventResult(eventResult);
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
	 * skipHole must not be null, since its code is read here. The fields are set before the
	 * request because the result handler reads them.
	 */
	public void executeAsy(String empCode, Hole skipHole) {
		this.skipHole = skipHole;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("empcod", empCode);
		this.proposerCode = empCode;
		params.put("aplcod", skipHole.getHolcod());
		// The same timestamp is sent as subtim and later saved as the event's apply time.
		appalyTime = Utils.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		params.put("subtim", appalyTime);

		System.out.println("申请跳洞参数-------》" + params.toString());
		executeMap(params);
	}

}
