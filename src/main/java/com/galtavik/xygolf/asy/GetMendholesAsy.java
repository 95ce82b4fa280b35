/*
 * Asks the server which holes this device still has to make up, and hands the resulting Hole list
 * to the success handler. executeAsy sends only the device id through executeMap.
 * doStuffWithResult keeps the result in the inherited httpResult field, parses it and routes it.
 * Failures set mFailureReason and call failMsg, which reports that text only when it is non-empty.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;

import com.galtavik.xygolf.bean.Hole;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询补打的洞，设置球洞。
 */
public class GetMendholesAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successHandle;
    private OnHandleObjListener failureHandle;
    private String mFailureReason;

    /**
     * @param context
     * @param loadiongFlag 是否显示对话框
     * @param successHandle 业务执行接口
     * @param failureHandle 错误处理接口，无错可填null
     */
    public GetMendholesAsy(Context context, boolean loadiongFlag,
                           OnHandleObjListener successHandle, OnHandleObjListener failureHandle) {
        super(context, loadiongFlag);

        this.successHandle = successHandle;
        this.failureHandle = failureHandle;
    }

    @Override
    public  String doInBackground(Map<String, Object>... params) {

        if (params[0] == null) {
            return null;
        }

        String data = null;
        try {
            data = ApiClient._post(mContext, ApiClient.URL_GET_MEND_HOLE,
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

        // httpResult is not declared in this class, so this line writes the field inherited from
        // LoadingAsy.
        this.httpResult = httpResult;

        if (httpResult != null) {
            if (httpResult.getCode() > 0) {

                List<Hole> list = null;
                try {
                    list = Hole.parseList(httpResult.getMsg());
                } catch (AppException e) {
                    e.printStackTrace();
                }

                // A reply with no holes, or one that would not parse, is reported with the message
                // that no holes need make-up play.
                if (list == null || list.size() == 0) {
                    mFailureReason = "您没有要补打的球洞！";
                    failMsg();
                } else {
                    if (successHandle != null) {
                        successHandle.onHandle(list);
                    }
                }

            } else {
                // The server's message becomes the reason; if it is empty, failMsg notifies
                // nobody.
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
        // The device id is the only parameter; no group code is sent.
        params.put("mid", Machine.getUniqueId(mContext));
        System.out.println("params---->" + params.toString());
        executeMap(params);
    }

    @Override
    protected void failMsg() {

        if (failureHandle != null) {
            // A null or empty reason suppresses the callback, so a caller may receive neither a
            // success nor a failure.
            if (!StringUtils.isEmpty(mFailureReason)) {
                failureHandle.onHandle(mFailureReason);
            }
        }
    }
}
