/*
 * Posts the chosen cart numbers and the device id to the bind-cart endpoint in the background.
 * When the result code is positive, it parses the reply as a golf group, stores it in the
 * application, saves its caddies and carts to the database, and then calls the success listener.
 * The same reply may carry parameter types and dictionaries; each one present and non-empty
 * replaces its stored table. A non-positive code shows the server's message, and a null result
 * shows a generic failure toast. Callers go through executeAsy with the semicolon-joined numbers.
 */
package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.ECaddyManager;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Paramdict;
import com.galtavik.xygolf.bean.Paramtype;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定球车
 */
public class BindGolfCarAsy extends LoadingAsy<Map<String, Object>, String> {
    
	private OnHandleListener successHandle;
	private String cartNums;
    public BindGolfCarAsy(Context context, boolean showLoading, OnHandleListener success) {
        super(context, showLoading);
        this.successHandle = success;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // A null parameter map skips the request and returns null.
        if (params[0] == null) {
            return null;
        }
        String toLoadUrl = null;
        String mResult = null;
        try {
            toLoadUrl = ApiClient.URL_BIND_CART;
            mResult = ApiClient._post(mContext, toLoadUrl, params[0], null);
        } catch (AppException e) {
            sendError(e);
            mResult = null;
            e.printStackTrace();
        }
        System.out.println("--绑定球车--"+mResult);
        return mResult;
    }

    @Override
    public void doStuffWithResult(HttpResult result) {
        if (result != null) {
            // Only a positive code counts as success; otherwise the message text is shown as the
            // error.
            if (result.getCode() > 0) {
            	GolfGroup golfGroup = GolfGroup.parse(result.getMsg());  
                if (golfGroup != null) {
                    System.out.println("golfGroup...>" + golfGroup.toString());
                    AppApplication.context().setGolfGroup(golfGroup);
                    DBHelper.getInstance(mContext).saveCaddies(golfGroup.getCads());
                    DBHelper.getInstance(mContext).saveCarts(golfGroup.getCars());
                    ECaddyManager.getInstance();
                    Toast.makeText(mContext, "绑定球车成功！", Toast.LENGTH_LONG).show();
                    // Runs after the group is stored, so a caller such as initBindAgain already
                    // sees the binding.
                    if (successHandle != null) {// 完成其他处理
                    	successHandle.onHandle();
                    }
                }
                // Sits outside the golf group check, so parameter data is still stored even when
                // the group fails to parse.
                try {
                    JSONObject testobj = new JSONObject(result.getMsg());
                    if(testobj.has("partyps")){
                        List<Paramtype> paramtypes = Paramtype.parseList(testobj.getString("partyps"));
                        // Delete-then-save runs only for a non-empty list, so an empty or missing
                        // list keeps the old table.
                        if(paramtypes != null && paramtypes.size()>0 ){
                            DBHelper.getInstance(mContext).deleteAllParamType();
                            DBHelper.getInstance(mContext).saveParamtypes(paramtypes);
                        }
                    }
                    if(testobj.has("pardics")){
                        List<Paramdict> paramdicts = Paramdict.parseList(testobj.getString("pardics"));
                        if(paramdicts != null && paramdicts.size()>0 ){
                            DBHelper.getInstance(mContext).deleteAllParamdict();
                            DBHelper.getInstance(mContext).saveParamdicts(paramdicts);
                        }
                    }
                } catch (JSONException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				}
            } else {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the cart numbers under "ccode" together with the device id under "mid", then runs the
     * task.
     */
    public void executeAsy(String cartNums) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mid", Machine.getUniqueId(mContext));
        map.put("ccode", cartNums);
        this.cartNums = cartNums;
        executeMap(map);
    }
}
