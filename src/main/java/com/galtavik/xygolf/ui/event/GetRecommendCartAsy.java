/*
 * Fetches recommended carts for this device in the background and hands a non-empty list to a
 * callback. executeAsy builds the parameter map, and doInBackground posts it and returns the raw
 * response. doStuffWithResult then reads the resulting HttpResult and either calls the listener or
 * shows a toast.
 */
package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.Cart;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRecommendCartAsy extends
		LoadingAsy<Map<String, Object>, String> {

	private OnHandleObjListener successHandle;

	public GetRecommendCartAsy(Context context, boolean isShow,
			OnHandleObjListener successHandle) {
		super(context, isShow);
		this.successHandle = successHandle;
	}

	@Override
	public String doInBackground(Map<String, Object>... params) {
		// A null map or an AppException both yield null; the exception is also reported through
		// sendError.
		if (params[0] == null) {
			return null;
		}
		String resultStr = null;

		try {
			resultStr = ApiClient._post(mContext,
					ApiClient.URL_GET_RECOMMEND_CART, params[0], null);
		} catch (AppException e) {
			sendError(e);
			e.printStackTrace();
		}

		System.out.println("----" + resultStr);

		return resultStr;
	}

	@Override
	public void doStuffWithResult(HttpResult result) {
		if (result != null) {
			System.out.println("----" + result.toString());
			// Success needs a positive code and a non-empty msg, which holds the cart list. If the
			// list is empty, the callback is not called.
			if (result.getCode() > 0 && !StringUtils.isEmpty(result.getMsg())) {

				try {

					List<Cart> carts = Cart.parseList(result.getMsg());
					if (successHandle != null && carts != null
							&& carts.size() > 0) {
						successHandle.onHandle(carts);
					}
				} catch (AppException e) {

					e.printStackTrace();
					e.makeToast(mContext);
				}
			} else {
				Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
		}
	}

	public void executeAsy() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The only parameter is the device's unique id, under the key mid.
		params.put("mid", Machine.getUniqueId(mContext));
		System.out.println("推荐球车参数---------》" + params.toString());
		this.executeMap(params);
	}

}
