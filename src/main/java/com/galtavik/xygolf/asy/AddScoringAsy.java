/*
 * Uploads golf scores for the current group to the server as a background POST. A caller uses one
 * of the two executeAsy overloads to fill a map with the device id, the current group code and a
 * customer code, with the scores serialised as a JSON array under "data", and executeMap then
 * starts the task. doInBackground posts that map and returns the raw response string.
 * doStuffWithResult receives an HttpResult: a positive code sends its msg to the success listener,
 * any other code goes through failMsg to the failure listener.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.bean.Scoring;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传成绩
 */
public class AddScoringAsy extends LoadingAsy<Map<String, Object>, String> {
    
    private OnHandleObjListener successHandle;
    private OnHandleObjListener failureHandleListener;
    /**
     * Stored by doStuffWithResult so that failMsg, which takes no argument, can hand the failing
     * result to the failure listener.
     */
    private HttpResult httpResult;

    public AddScoringAsy(Context context, boolean showDialog, OnHandleObjListener successHandle, OnHandleObjListener failureHandleListener) {
        super(context, showDialog);
        this.successHandle = successHandle;
        this.failureHandleListener = failureHandleListener;
        // The same loading message string is reused by ChangeStartHoleAsy.
        mLoadingMsg = R.string.save_scoring;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // A null map returns a null response without making any network call.
        if (params[0] == null) {
            return null;
        }
        String response = null ;
        try {
            // An AppException is reported through sendError and then swallowed, so response stays
            // null when the request fails.
            response = ApiClient._post(mContext, ApiClient.URL_ADD_SCORING, params[0],null);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("保存成绩----"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        this.httpResult = httpResult;
        // A null result triggers no callback at all, neither success nor failure.
        if(httpResult!=null){
            // Any code above zero counts as success, and zero or a negative code goes to failMsg.
            // The success listener receives only the msg string, not the whole result.
            if(httpResult.getCode()>0){//成功
                if(successHandle!=null){
                    System.out.println("------解析结果=" + httpResult.getMsg());
                    successHandle.onHandle(httpResult.getMsg());
                }
            }else{
                failMsg();
            }
        }
    }

    /**
     * @param customerCode 客户代码
     * @param scorings 成绩集合
     */
    public void executeAsy(String customerCode,List<Scoring> scorings){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("grocod", AppApplication.context().getGroupCode());
        paramMap.put("customercode", customerCode);
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        for (Scoring scoring : scorings) {
            // Null entries are skipped, so a list holding only nulls is sent as an empty array.
            if (scoring == null) {
                continue;
            }
            Map<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("ccode", scoring.cuscod);
            itemMap.put("sindex", scoring.scoind);
            itemMap.put("hcode", scoring.holcod);
            itemMap.put("ftime", scoring.foutim);
            // Negative rcues and pcues values are clamped to zero. For example, reacue -1 is sent
            // as 0, while 3 is sent as 3.
            itemMap.put("rcues", scoring.reacue<0?0:scoring.reacue);
            itemMap.put("pcues", scoring.puscue<0?0:scoring.puscue);
            dataList.add(itemMap);
        }
        Gson gson = new Gson();
        // An empty list sends the literal string "[]". Otherwise Gson turns every item map into
        // one JSON array string.
        if( dataList == null || dataList.size() ==0){
            paramMap.put("data","[]");
        }else{
            paramMap.put("data", gson.toJson(dataList));
        }
        System.out.println("params---->" + paramMap.toString());

        //上传至服务器
        this.executeMap(paramMap);
    }
    /**
     * Sends a single score with the same fields and the same clamping. A null score returns before
     * any map is built, so no request starts and no callback fires.
     */
    public void executeAsy(String customerCode,Scoring scoring){
        if(scoring == null){
            return;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("grocod", AppApplication.context().getGroupCode());
        paramMap.put("customercode", customerCode);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> itemMap = new HashMap<String, Object>();
        itemMap.put("ccode", scoring.cuscod);
        itemMap.put("sindex", scoring.scoind);
        itemMap.put("hcode", scoring.holcod);
        itemMap.put("ftime", scoring.foutim);
        itemMap.put("rcues", scoring.reacue<0?0:scoring.reacue);
        itemMap.put("pcues", scoring.puscue<0?0:scoring.puscue);
        dataList.add(itemMap);

        Gson gson = new Gson();
        // The list always holds exactly one item here, so "data" is a one-element JSON array.
        if( dataList == null || dataList.size() ==0){
            paramMap.put("data","[]");
        }else{
            paramMap.put("data", gson.toJson(dataList));
        }
        System.out.println("params---->" + paramMap.toString());

        //上传至服务器
        this.executeMap(paramMap);
    }

    @Override
    protected void failMsg() {
        // Does nothing when no failure listener was supplied. Otherwise the listener gets the
        // HttpResult saved by doStuffWithResult.
        if(failureHandleListener!=null){
            failureHandleListener.onHandle(httpResult);
        }
    }
}
