/*
 * Creates a playing group on the server and makes the group's first caddie the logged-in user.
 * executeAsy gathers the group number, customers, holes, start hole, caddies, cart, the caddie
 * display number of the current login, the location type and tclid into a map, and starts the task
 * only when the network is connected. doInBackground posts the map to the create-group endpoint.
 * On a positive code, doStuffWithResult parses a GolfGroup, builds a caddie-job login from the
 * first caddie, stores the login parameters in AppConfig and the account in SQLite, and starts a
 * golf-data fetch. It then records the group in AppApplication and notifies the success listener.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.R;
import com.galtavik.xygolf.bean.Account;
import com.galtavik.xygolf.bean.AccountInfo;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.Cleck;
import com.galtavik.xygolf.bean.GolfGroup;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.NetStateManager;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.RequestFailedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 建组
 * 
 */
public class CreateGroupAsy extends LoadingAsy<Map<String, Object>, String> {

    private OnHandleObjListener successOnHandle;
    private OnHandleObjListener failureOnHandle;
    /**
     * Called with false both when no result arrives and when failMsg runs, including the offline
     * case in executeAsy.
     */
    private RequestFailedListener failedListener;
    public static final int FAILURE_YET_CREATE = -3;
    public static final int FAILURE_YER_CREATE2 = -4;

    private String failureStr = null;
    public CreateGroupAsy(Context context, Boolean showDialog, OnHandleObjListener successOnHandle,
            OnHandleObjListener failureOnHandle, RequestFailedListener failedListener){
        super(context,showDialog);
        this.successOnHandle = successOnHandle;
        this.failureOnHandle = failureOnHandle;
        this.failedListener = failedListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if(mProgressDialog!=null){
            // Stops the user from dismissing the loading dialog with back while the group is being
            // created, so they wait for the result.
            mProgressDialog.setCancelable(false);
        }
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        String response = null ;
        try {
            // Calls the three-argument post, whereas the score and hole tasks pass an extra null.
            response = ApiClient._post(mContext, ApiClient.URL_CREATE_GROUP, params[0]);
        } catch (AppException e) {
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("建组----》"  + response);
        return response;
    }

    @Override
    public void doStuffWithResult(HttpResult httpResult) {
        if(httpResult!=null){
            if(httpResult.getCode()>0){//成功
                // If parsing yields null, no listener is called and nothing is stored.
                GolfGroup golfGroup = GolfGroup.parse(httpResult.getMsg());
                if(golfGroup!=null ){
                    // Without any caddie there is no one to log in, so the failure listener gets a
                    // built result with code -1001.
                    if(golfGroup.getCads() != null && golfGroup.getCads().size() > 0){
                        //第一个球童保存成登录者
                        Caddie cad = golfGroup.getCads().get(0);
                        Cleck user = new Cleck();
                        user.setEmpcod(cad.getEmpcod());
                        user.setEmpnam(cad.getCadnam());
                        user.setCadcode(cad.getCadcod());
                        user.setCadShowNum(cad.getCadnum());
                        user.setEmpjob(Cleck.EMPJOB_CADDY);
                        user.setEmpnum(cad.getEmpNum());
                        user.setEmpsex(cad.getCadsex());

                        // This must come before the AppConfig writes below, because they read the
                        // job, employee code and caddie code back from this login cleck.
                        AppApplication.context().setLoginCleck(user);
                        //保存账号
                        AccountInfo ai = new AccountInfo();
                        AppConfig.setAppParams(mContext, "login_job",AppApplication.context().getLoginCleckJob() );
                        AppConfig.setAppParams(mContext, "groupcode", golfGroup.getGrocod());
                        AppConfig.setAppParams(mContext, "empcode", AppApplication.context().getLoginCleckCode());
                        AppConfig.setAppParams(mContext, "account", user.getEmpNum());
                        // The account and a fixed default password go both into AppConfig params
                        // and, through ai, into saveAccount.
                        AppConfig.setAppParams(mContext, "password", "000000");

                        ai.setAccount(user.getEmpNum());
                        ai.setPassWord("000000");
                        AppConfig.setAppParams(mContext, "cadcode", AppApplication.context().getLoginCleckCadCode());
                        AppConfig.saveAccount(mContext, ai);

                        //账号密码保存到数据库
                        Account  account= new Account();
                        account.setAccount(cad.getEmpNum()) ;
                        account.setPassword("000000");
                        account.setRememberPd(1);

                        //保存到sqlite
                        DBHelper dBHelper = DBHelper.getInstance(mContext);
                        // The account is saved with remember-password set to 1 and marked as the
                        // last login, which ExitLoginAsy later reads to log out.
                        dBHelper.saveAccount(account);
                        dBHelper.setLastLogin(account.getAccount());

                        //获取球场客户球洞信息
                        GetGolfDataAsy golfdataAsy = new GetGolfDataAsy(mContext,false,null,null);
                        // Started with no dialog and null listeners, so nothing in this method
                        // waits for its outcome.
                        golfdataAsy.executeAsy(account);

                        // The group is stored before the success listener runs, so that listener
                        // can read it from AppApplication.
                        AppApplication.context().setGolfGroup(golfGroup);
                        if(successOnHandle!=null){
                            successOnHandle.onHandle(golfGroup);
                        }
                    }else{
                        //没有球童数据，无法登录
                        if(failureOnHandle!=null){
                            failureOnHandle.onHandle(new HttpResult(-1001,"球童数据异常"));
                        }
                    }

                }
            }else{
                if(failureOnHandle!=null){
                    failureOnHandle.onHandle(httpResult);
                }
            }
        }else{
            Toast.makeText(mContext,"请求失败",Toast.LENGTH_LONG).show();
            // With no result, a toast is shown and the request-failed listener is told, but the
            // failure listener is not called.
            failedListener.requestFailed(false);
        }
    }

    @Override
    protected void failMsg() {
        // Runs the base failure handling first, then reports failure to the request-failed
        // listener.
        super.failMsg();
        failedListener.requestFailed(false);
    }

    /**
     * @param groupNum 组号
     * @param customerCode 顾客代码（多个顾客以逗号','分开）
     * @param holeCode 球洞代码
     * @param cadCode 球童代码（多个球童以逗号','分开）
     * @param carCode 球车代码
     * startHole 开始球洞
     */
    public void executeAsy(String groupNum,String customerCode,String holeCode,
                           String cadCode,String carCode, String startHole,String loctype,String tclId){
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", Machine.getUniqueId(mContext));
        // Concatenating with "" keeps the value a String, so a null group number is sent as
        // "null".
        paramMap.put("gronum", "" +groupNum);
        paramMap.put("cus", customerCode);
        paramMap.put("hole", holeCode);
        paramMap.put("starthole", startHole);
        paramMap.put("cad", cadCode);
        paramMap.put("car", carCode);
        // Read from the login that exists before this group is created, not from the new group's
        // caddies.
        paramMap.put("cadShow", AppApplication.context().getLoginCleckCadShowNum());
        paramMap.put("loctype", loctype);
        paramMap.put("tclid",tclId);

        // When offline no request starts: failMsg reports the failure and a toast explains the
        // network state.
        if(NetStateManager.isNetworkConnected(mContext)){
            System.out.println("建组--executeAsy参数--》" + paramMap.toString());
            this.execute(paramMap);
        }else{
            failMsg();
            Toast toast= Toast.makeText(mContext, mContext.getString(R.string.the_network_is_not_to_force) , Toast.LENGTH_LONG);
            toast.show();
        }

        // These logs run whether or not the request was started.
        Log.i("wan","gronum-----"+groupNum);
        Log.i("wan","cus-----"+customerCode);
        Log.i("wan","hole-----"+holeCode);
        Log.i("wan","cad-----"+cadCode);
        Log.i("wan","car-----"+carCode);
    }
}
