/*
 * Switches a hole between completed and not completed on the server for the current group.
 * executeAsy puts the device id, the group code and the hole code into a map and starts the task
 * through executeMap. doInBackground posts it and returns the raw response. doStuffWithResult
 * sends the msg of a positive-code result to the success listener and the whole result to the
 * failure listener otherwise, and shows a toast when the result is null.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改完成和未完成状态
 */
public class CompleteHole extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successHandle;
    private OnHandleObjListener failureHandleListener;
    private HttpResult httpResult;

    /**
     * No custom loading message is assigned here, unlike the score and start-hole tasks.
     */
    public CompleteHole(Context context,boolean showDialog, OnHandleObjListener successHandle, OnHandleObjListener failureHandleListener) {
        super(context,showDialog);
        this.successHandle = successHandle;
        this.failureHandleListener = failureHandleListener;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // A null map skips the request and returns null.
        if (params[0] == null) {
            return null;
        }
        String response = null ;
        try {
            // When an AppException occurs, sendError reports it and a null response is returned.
            response = ApiClient._post(mContext, ApiClient.URL_COMPLETE_HOLE,params[0],null);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("更改球洞状态----"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        this.httpResult = httpResult;
        if(httpResult!=null){
            if(httpResult.getCode()>0){//成功
                if(successHandle!=null){
                    successHandle.onHandle(httpResult.getMsg());
                }
            }else{
                // The failure listener is called directly here, without failMsg, and receives the
                // full result, including its code.
                if(failureHandleListener!=null){
                    failureHandleListener.onHandle(httpResult);
                }
            }
        }else{
            Toast.makeText(mContext,"请求失败！",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * @param holeCode 球洞代码
     */
    public void executeAsy(String holeCode){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("grocod",AppApplication.context().getGroupCode());
        paramMap.put("holecode",holeCode);
        System.out.println("params---->" + paramMap.toString());

        //上传至服务器
        this.executeMap(paramMap);
    }
}
