/*
 * Fetches chat message history and delivers a parsed ChatMsg list to the success handler. Three
 * entry points build the same five-key request; each fills a different subset of the keys and
 * sends empty strings for the rest. Each one checks connectivity first and, when offline, calls
 * failMsg and shows a toast instead of executing. doStuffWithResult maps every failure to the
 * failure handler with either a fixed string or the server's message, so that handler always
 * receives a String.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.ChatMsg;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取消息记录
 */
public class GetMsgHistoryAsy extends LoadingAsy<Map<String, Object>, String> {

    private String loginAccount;
    private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failureOnHandle;

    public GetMsgHistoryAsy(Context context, Boolean loadingFlag,
                            OnHandleObjListener successOnHandle,
                            OnHandleObjListener failureOnHandle) {
        super(context, loadingFlag);
        this.successOnHandle = successOnHandle;
        this.failureOnHandle = failureOnHandle;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        String data = null;
        try {
            // Uses the three-argument _post; a thrown AppException goes to sendError and yields
            // null.
            data = ApiClient._post(mContext, ApiClient.URL_GET_MSG_HISTORY,
                    params[0]);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("消息记录----》" + data);
        return data;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {

        if (httpResult != null) {
            if (httpResult.getCode() > 0) {
                // A parseList failure is turned into the fixed "解析失败" reason instead of
                // propagating.
                try {
                    List<ChatMsg> list = ChatMsg.parseList(httpResult
                            .getMsg());
                    if (successOnHandle != null) {
                        successOnHandle.onHandle(list);
                    }
                } catch (AppException e) {
                    if (failureOnHandle != null) {
                        failureOnHandle.onHandle("解析失败");
                    }
                }

            } else {
                if (failureOnHandle != null) {
                    // A non-positive code passes the server's message through unchanged as the
                    // reason.
                    failureOnHandle.onHandle(httpResult.getMsg());
                }
            }
        } else {
            if (failureOnHandle != null) {
                failureOnHandle.onHandle("请求失败！");
            }
        }
    }

    @Override
    protected void failMsg() {
        if (failureOnHandle != null) {
            // Used for the offline case in each execute method, and the reason here is always
            // "通讯失败".
            failureOnHandle.onHandle("通讯失败");
        }
    }

    /**
     * Caddie query: sets endEmpCode and the current group code, leaves empCode and eventCode
     * empty, and passes strTime as given.
     */
    public void executeCaddieAsy(String endEmpCode, String strTime) {

        if (NetStateManager.isNetworkConnected(mContext)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("empCode", "");
            params.put("endEmpCode", endEmpCode);
            params.put("eventCode", "");
            params.put("groupCode", AppApplication.context().getGroupCode());
            params.put("strTime", strTime);
            System.out.println("获取消息记录参数。。" + params.toString());
            execute(params);
        } else {

            failMsg();
            Toast.makeText(mContext,
                    mContext.getString(R.string.the_network_is_not_to_force),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Patrol query: sends the logged-in clerk code as empCode together with endEmpCode, and leaves
     * both eventCode and groupCode empty.
     */
    public void executePatrolAsy(String endEmpCode, String strTime) {
        if (NetStateManager.isNetworkConnected(mContext)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("empCode", AppApplication.context().getLoginCleckCode());
            params.put("endEmpCode", endEmpCode);
            params.put("eventCode", "");
            params.put("groupCode", "");
            params.put("strTime", strTime);
            System.out.println("获取消息记录参数。。" + params.toString());
            execute(params);
        } else {

            failMsg();
            Toast.makeText(mContext,
                    mContext.getString(R.string.the_network_is_not_to_force),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Event query: sends the clerk code, the event code and the current group code, and leaves
     * endEmpCode empty; unlike the other two methods, it logs no parameters.
     */
    public void executeEventAsy(String eventCode, String strTime) {
        if (NetStateManager.isNetworkConnected(mContext)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("empCode", AppApplication.context().getLoginCleckCode());
            params.put("endEmpCode", "");
            params.put("eventCode", eventCode);
            params.put("groupCode", AppApplication.context().getGroupCode());
            params.put("strTime", strTime);
            execute(params);
        } else {

            failMsg();
            Toast.makeText(mContext,
                    mContext.getString(R.string.the_network_is_not_to_force),
                    Toast.LENGTH_LONG).show();
        }
    }
}
