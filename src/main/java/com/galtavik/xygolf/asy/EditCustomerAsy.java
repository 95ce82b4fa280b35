/*
 * Renames a customer on the server. executeAsy maps the device id, the customer code and the new
 * name and starts the task when the network is connected, and when offline it calls failMsg and
 * shows a toast. doInBackground posts the map to the edit-customer endpoint and returns the raw
 * response. doStuffWithResult passes the whole result to the success listener on a positive code
 * and shows the server message in either case.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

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
 * 更改客户
 * 
 */
public class EditCustomerAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failureOnHandle;
    public EditCustomerAsy(Context context, Boolean showDialog, OnHandleObjListener successOnHandle){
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
            System.out.println("更改客户名字----》"  + ApiClient.URL_EDIT_CUSTOMER);
            // When this throws, sendError reports it and a null response is returned.
            response = ApiClient._post(mContext, ApiClient.URL_EDIT_CUSTOMER, params[0]);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("更改客户名字----》"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        if(httpResult!=null){
            if(httpResult.getCode()>0){//成功
                if(successOnHandle!=null){
                    // The listener receives the full HttpResult, not just its msg, and runs before
                    // the toast.
                    successOnHandle.onHandle(httpResult);
                }
                Toast.makeText(mContext,httpResult.getMsg(),Toast.LENGTH_LONG).show();
            }else{
                // A failure code only shows the server message and no listener is called.
                Toast.makeText(mContext,httpResult.getMsg(),Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(mContext,"请求失败！",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * @param customerCode 顾客代码
     * customerName 改名字
     */
    public void executeAsy(String customerCode,String customerName){
        // No group code is sent: the customer is identified by its code alone.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("customercode", customerCode);
        paramMap.put("customername", customerName);

        if(NetStateManager.isNetworkConnected(mContext)){
            System.out.println("更改客户--executeAsy参数--》" + paramMap.toString());
            this.execute(paramMap);
        }else{
            // The inherited failMsg runs because this class does not override it.
            failMsg();
            Toast toast= Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force) , Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
