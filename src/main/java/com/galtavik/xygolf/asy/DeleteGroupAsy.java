/*
 * Cancels the current group on the server. executeAsy sends the device id and the current group
 * code, starting the task only when the network is connected, and otherwise calls failMsg and
 * shows a toast. doInBackground posts the map to the delete-group endpoint and returns the raw
 * response. doStuffWithResult shows the server message for any non-null result and calls the
 * success listener with null only when the code is positive.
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
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消组
 * 
 */
public class DeleteGroupAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successOnHandle;
    public static final int FAILURE_YET_CREATE = -3;
    public DeleteGroupAsy(Context context, Boolean showDialog, OnHandleObjListener successOnHandle){
        super(context,showDialog);
        this.successOnHandle = successOnHandle;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        String response = null ;
        try {
            // An AppException is passed to sendError and leaves the response null.
            response = ApiClient._post(mContext, ApiClient.URL_DELETE_GROUP, params[0]);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("取消组----》"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        if(httpResult!=null){
            // The success listener receives null, so a caller learns only that the cancel
            // succeeded.
            if(httpResult.getCode()>0){//成功
                Toast.makeText(mContext,httpResult.getMsg(),Toast.LENGTH_LONG).show();
                if(successOnHandle!=null){
                    successOnHandle.onHandle(null);
                }
            }else{
                // A non-positive code only shows the server message, because this class has no
                // failure listener.
                Toast.makeText(mContext,httpResult.getMsg(),Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(mContext,"请求失败！",Toast.LENGTH_LONG).show();
        }
    }

    public void executeAsy(){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        // The group to cancel is whatever AppApplication currently holds as the group code.
        paramMap.put("grocod", AppApplication.context().getGroupCode());

        if(NetStateManager.isNetworkConnected(mContext)){
            System.out.println("取消组--executeAsy参数--》" + paramMap.toString());
            this.execute(paramMap);
        }else{
            // This is LoadingAsy's failMsg, since this class does not override it.
            failMsg();
            Toast toast= Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force) , Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
