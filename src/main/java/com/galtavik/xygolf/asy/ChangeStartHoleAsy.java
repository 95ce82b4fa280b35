/*
 * Asks the server to change the current group's starting hole. executeAsy builds a map with the
 * device id, the current group code and the new hole code and starts the task through executeMap.
 * doInBackground posts it to the start-hole endpoint and returns the raw response.
 * doStuffWithResult passes the msg of a positive-code result to the success listener, sends other
 * codes through failMsg to the failure listener, and shows a toast when no result arrives.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换开始球洞
 */
public class ChangeStartHoleAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successHandle;
    private OnHandleObjListener failureHandleListener;

    public ChangeStartHoleAsy(Context context, boolean showDialog, OnHandleObjListener successHandle, OnHandleObjListener failureHandleListener) {
        super(context, showDialog);
        this.successHandle = successHandle;
        this.failureHandleListener = failureHandleListener;
        mLoadingMsg = R.string.save_scoring;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // A null map skips the request and yields a null response.
        if (params[0] == null) {
            return null;
        }
        String response = null ;
        try {
            // On an AppException, sendError reports the error and the response stays null.
            response = ApiClient._post(mContext, ApiClient.URL_UPDATE_START_HOLE, params[0],null);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("更换开始球洞----"  + response);
        return response;
    }

    /**
     * Set at the top of doStuffWithResult, before any branch, so failMsg forwards the result being
     * handled now.
     */
    private HttpResult httpResult;
    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        this.httpResult = httpResult;
        if(httpResult!=null){
            if(httpResult.getCode()>0){//成功
                if(successHandle!=null){
                    System.out.println("------解析结果=" + httpResult.getMsg());
                    successHandle.onHandle(httpResult.getMsg());
                }
            }else{
                failMsg();
            }
        }else{
            // A null result only shows a toast and never reaches the failure listener.
            Toast.makeText(mContext,"请求失败！",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * @param startHoleCode 新开始球洞代码
     */
    public void executeAsy(String startHoleCode){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("grocod", AppApplication.context().getGroupCode());
        // The hole code is sent as given. The group comes from AppApplication's current group
        // code.
        paramMap.put("startholecode",startHoleCode);
        System.out.println("params---->" + paramMap.toString());

        //上传至服务器
        this.executeMap(paramMap);
    }

    @Override
    protected void failMsg() {
        if(failureHandleListener!=null){
            failureHandleListener.onHandle(httpResult);
        }
    }
}
