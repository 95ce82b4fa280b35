/*
 * Sends a hole-filling request in the background and, on success, stores the returned event
 * locally with event type 4 and an empty EventResult. executeAsy records the proposer code before
 * starting the request, so doStuffWithResult can put it on the parsed event. The success listener
 * runs only after the event has been saved through DBHelper.
 */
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

public class ApplyFillHoleAsy extends
		LoadingAsy<Map<String, Object>, String> {
	private OnHandleObjListener successHandle;
	private String proposerCode; // 申请人code

	public ApplyFillHoleAsy(Context ctx, boolean showDialog,
			OnHandleObjListener successHandle) {
		super(ctx, showDialog);
		this.successHandle = successHandle;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		// A null map skips the request; a failed request leaves result null after sendError.
		if (params[0] == null) {
			return null;
		}
		String result = null;
		try {
			result = ApiClient._post(mContext,
					ApiClient.URL_MEND_HOLE, params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("----" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		if (result != null) {
			// The event is parsed only when the code is positive and the message is non-empty;
			// otherwise the message is shown in a toast as it is.
			if (result.getCode() > 0 && !StringUtils.isEmpty(result.getMsg())) {
				EventBean t = null;
				try {
					t = EventBean.parse(result.getMsg());
					if (t != null) {
						t.setEventType(4);
						t.setGroupcode(AppApplication.context().getGroupCode());
						t.setProposerCode(proposerCode);
						EventResult er = new EventResult();
						// No fields are set on the result, so an empty EventResult is serialized
						// and stored.
						t.setResultObj(new Gson().toJson(er));
						t.setEventResult(er);
						DBHelper.getInstance(mContext).saveEvent(t);
						if (successHandle != null) {
							successHandle.onHandle(t);
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					e.makeToast(mContext);
				}
				Toast.makeText(mContext, "申请成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * holeCodes is sent unchanged as mencods; unlike the cart request, no group code or submission
	 * time is added.
	 */
	public void executeAsy(String proposerCode,String holeCodes) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("empcod", proposerCode);
		this.proposerCode = proposerCode;
		params.put("mencods", holeCodes);
		System.out.println("申请补洞参数-------》" + params.toString());
		executeMap(params);
	}
}
