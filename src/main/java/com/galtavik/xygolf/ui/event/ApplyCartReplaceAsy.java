/*
 * Sends a cart replacement request in the background and, on success, turns the reply into a
 * locally stored event. executeAsy is the entry point: it stores the proposer code, the
 * application time and the old cart in fields before starting the request. doStuffWithResult later
 * copies those fields into the parsed EventBean. The event is saved through DBHelper before the
 * success listener runs, so the listener receives an event that is already stored.
 */
package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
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
 * @ClassName: ApplyCartReplaceAsy
 * @Description: 申请更换球车
 */
public class ApplyCartReplaceAsy extends
		LoadingAsy<Map<String, Object>, String> {
	private OnHandleObjListener successHandle;
	private String proposerCode; // 申请人code
	/**
	 * Formatted submission time; it is sent as subtim and stored on the event as its apply time,
	 * so both carry the same value.
	 */
	private String appalyTime;
	private Cart oldCart;

	public ApplyCartReplaceAsy(Context ctx, boolean showDialog,
			OnHandleObjListener successHandle) {
		super(ctx, showDialog);
		this.successHandle = successHandle;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		// A null parameter map skips the request and yields a null result.
		if (params[0] == null) {
			return null;
		}
		String result = null;
		try {
			result = ApiClient._post(mContext,
					ApiClient.URL_APPLY_REPLACE_CART, params[0], null);
		} catch (AppException e) {
			// When the request fails, result stays null and the error goes to sendError.
			sendError(e);
			e.printStackTrace();
		}
		System.out.println("----" + result);
		return result;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		if (result != null) {
			// Success needs a positive code and a non-empty message, because the message holds the
			// event to parse; otherwise the server's message is shown in a toast.
			if (result.getCode() > 0 && !StringUtils.isEmpty(result.getMsg())) {
				EventBean t = null;
				try {
					t = EventBean.parse(result.getMsg());
					if (t != null) {
						t.setApplytim(appalyTime);
						t.setEventType(1);
						t.setGroupcode(AppApplication.context().getGroupCode());
						t.setProposerCode(proposerCode);
						EventResult er = new EventResult();
						// The replaced cart is stored in the event's result twice, as a Gson JSON
						// string and as the object itself.
						er.setOldcar(oldCart);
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

	public void executeAsy(String proposerCode, String reason, Cart oldCart) {
		// oldCart must be non-null, because its car code is read below.
		this.oldCart = oldCart;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mid", Machine.getUniqueId(mContext));
		params.put("grocod", AppApplication.context().getGroupCode());
		params.put("empcod", proposerCode);
		params.put("reason", reason);
		params.put("carcod", oldCart.getCarcode());
		this.proposerCode = proposerCode;
		appalyTime = Utils.getTimeFormat(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss");
		params.put("subtim", appalyTime);
		executeMap(params);
	}
}
