/*
 * Submits a caddie replacement request in the background and, on a successful reply, turns the
 * reply into a stored replacement event. executeAsy must be the entry point: it records the
 * proposer code, the replaced caddie and the submission time in fields and builds the request map.
 * doStuffWithResult later reads those same fields to fill in the parsed event. The event is saved
 * through DBHelper and then handed to the success listener, and every outcome also shows a toast.
 */
package com.galtavik.xygolf.ui.event;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.asy.LoadingAsy;
import com.galtavik.xygolf.bean.Caddie;
import com.galtavik.xygolf.bean.EventBean;
import com.galtavik.xygolf.bean.EventResult;
import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.db.DBHelper;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.util.Machine;
import com.galtavik.xygolf.util.OnHandleObjListener;
import com.galtavik.xygolf.util.StringUtils;
import com.galtavik.xygolf.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ApplyCaddieReplaceAsy extends LoadingAsy<Map<String, Object>, String> {
    private OnHandleObjListener successHandle;
    private String proposerCode;
    private String appalyTime;

    private Caddie oldCad;

    public ApplyCaddieReplaceAsy(Context context, boolean showDialog,
                                 OnHandleObjListener successHandle) {
        super(context, showDialog);
        this.successHandle = successHandle;

    }

    @Override
    public String doInBackground(Map<String, Object>... params) {
        // A missing request map returns null without posting anything.
        if (params[0] == null)
            return null;
        String strResult = null;
        try {
            strResult = ApiClient._post(mContext, ApiClient.URL_APPLY_REPLACE_CADDIE, params[0], null);
        } catch (AppException e) {
            // A failed post is reported through sendError, and strResult stays null.
            sendError(e);
            e.printStackTrace();
        }
        System.out.println("----" + strResult);
        return strResult;
    }

    @Override
    public void doStuffWithResult(HttpResult result) {
        if (result != null) {
            // Success needs both a positive code and a non-empty message, because the message
            // carries the event data to parse; any other reply is shown as a toast of its message.
            if (result.getCode() > 0 && !StringUtils.isEmpty(result.getMsg())) {
                try {
                    EventBean event = EventBean.parse(result.getMsg());
                    if (event != null) {
                        // Reuses the time string sent as subtim, so the stored event and the
                        // request carry the same submission time.
                        event.setApplytim(appalyTime);
                        event.setEventType(2);
                        event.setGroupcode(AppApplication.context().getGroupCode());
                        event.setProposerCode(proposerCode);
                        EventResult eventResult = new EventResult();
                        eventResult.setOldcad(oldCad);
                        // The result object is kept twice on the event: as JSON text and as the
                        // object itself.
                        event.setResultObj(new Gson().toJson(eventResult));
                        event.setEventResult(eventResult);
                        DBHelper.getInstance(mContext).saveEvent(event);
                        if (successHandle != null) {
                            successHandle.onHandle(event);
                        }
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    e.makeToast(mContext);
                }
                Toast.makeText(mContext, "申请成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "请求失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @param proposerCode 申请人code
     * @param oldCad       更换的球童
     * @param reason       更换原因code
     */
    public void executeAsy(String proposerCode, Caddie oldCad,
                           String reason) {
        // oldCad must be non-null, because its caddie code is read below.
        this.oldCad = oldCad;
        Map<String, Object> map = new HashMap<>();

        map.put("mid", Machine.getUniqueId(mContext));
        map.put("grocod", AppApplication.context().getGroupCode());
        map.put("empcod", proposerCode);
        map.put("reason", reason);
        map.put("cadcod", oldCad.getCadcod());

        this.proposerCode = proposerCode;
        // Stored in a field before posting so the result handler can copy the same string into the
        // event.
        this.appalyTime = Utils.getTimeFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        map.put("subtim", appalyTime);
        System.out.println("换球童参数-------》" + map.toString());

        executeMap(map);
    }
}
