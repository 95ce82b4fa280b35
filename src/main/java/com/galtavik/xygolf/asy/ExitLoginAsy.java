/*
 * Tells the server that the device is logging out, using the last login account stored in the
 * local database. executeAsy reads that account and sends the device id, the account name and the
 * stored password. It starts the task only when the network is connected, and when offline it
 * calls failMsg and shows a toast. doInBackground posts the map to the exit-login endpoint and
 * returns the raw response.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.widget.Toast;

import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出登录
 * 
 */
public class ExitLoginAsy extends LoadingAsy<Map<String, Object>, String> {

    public ExitLoginAsy(Context context, Boolean showDialog){
        super(context,showDialog);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        String response = null ;
        try {
            // An AppException is handed to sendError and the method returns a null response.
            response = ApiClient._post(mContext, ApiClient.URL_EXIT_LOGIN, params[0]);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("退出登录----》"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        if(httpResult!=null){
            httpResult.getCode();
        }
    }
    public void executeAsy(){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Account lastAccount = DBHelper.getInstance(mContext).getLastLoginAccount() ;
        // With no last-login account, nothing is sent, and no dialog or toast appears, because
        // execute is never reached.
        if(lastAccount == null  ){
            return;
        }
        paramMap.put("mid", Machine.getUniqueId(mContext));
        paramMap.put("username", lastAccount.getAccount());
        // The password sent is the one saved with that account in the local database.
        paramMap.put("pwd", lastAccount.getPassword());

        if(NetStateManager.isNetworkConnected(mContext)){
            this.execute(paramMap);
        }else{
            // Offline, the inherited failMsg runs and a toast explains that the network is needed.
            failMsg();
            Toast toast= Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force) , Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
