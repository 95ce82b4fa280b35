/*
 * Loads the hole plan for the current group and device, and delivers a list of GroupHole entries
 * to the success handler. executeAsy builds the device id and the group code and starts the task
 * through executeMap. doStuffWithResult parses the reply and routes it. Each failure branch first
 * sets mFailureReason and then calls failMsg, which forwards that text to the failure handler, so
 * the reason has to be set before the call.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.bean.GroupHole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取球洞信息表格
 */
public class GetGroupholeAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successHandle;
    private OnHandleObjListener failureHandle;
    /**
     * Holds the text of the most recent failure; each failure branch overwrites it, and a success
     * does not clear it.
     */
    private String mFailureReason;

    public GetGroupholeAsy(Context context, boolean loadiongFlag,
                           OnHandleObjListener successHandle, OnHandleObjListener failureHandle) {
        super(context, loadiongFlag);

        this.successHandle = successHandle;
        this.failureHandle = failureHandle;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {

        // A null map returns null without sending a request.
        if (params[0] == null) {
            return null;
        }

        String data = null;
        try {
            data = ApiClient._post(mContext, ApiClient.URL_GET_GROUP_HOLE,
                    params[0], null);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("----" + data);
        return data;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {

        if (httpResult != null) {
            if (httpResult.getCode() > 0) {

                List<GroupHole> list = null;
                try {
                    list = GroupHole.parseList(httpResult.getMsg());
                } catch (AppException e) {
                    e.printStackTrace();
                }

                // An empty list counts as a failure, the same as a list that could not be parsed.
                if (list == null || list.size() == 0) {
                    mFailureReason = "没有获得有效的组洞规划信息！";
                    failMsg();
                } else {
                    if (successHandle != null) {
                        successHandle.onHandle(list);
                    }
                }

            } else {
                mFailureReason = httpResult.getMsg();
                failMsg();
            }
        } else {
            mFailureReason = "请求失败!";
            failMsg();
        }
    }

    public void executeAsy() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mid", Machine.getUniqueId(mContext));
        // "grocod" comes from the group code held by the application; "mid" is the device's unique
        // id.
        params.put("grocod", AppApplication.context().getGroupCode());
        System.out.println("params---->" + params.toString());
        executeMap(params);
    }

    @Override
    protected void failMsg() {

        if (failureHandle != null) {
            failureHandle.onHandle(mFailureReason);
        }
    }
}
