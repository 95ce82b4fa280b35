/*
 * Resolves a map code into the storage location of its map file. executeAsy posts the code, and
 * onPostExecute parses the JSON reply. When responseCode is "0000", it splits mapPath with
 * getOssParams and passes the map name, endpoint, bucket and file name to the callback. A null or
 * empty reply, any other code, or a JSON error ends without a callback.
 */
package com.galtavik.xygolf.asy;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galtavik.xygolf.bean.HttpResult;
import com.galtavik.xygolf.http.ApiClient;
import com.galtavik.xygolf.http.AppException;
import com.galtavik.xygolf.http.WSError;
import com.galtavik.xygolf.oss.Callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMapPath extends AsyncTask<Map<String, Object>, WSError, String> {
    protected Context mContext;
    private HttpResult httpResult;

    private Callback mCallback;

    public GetMapPath(Context mContext, Callback callback) {
        this.mCallback = callback;
        this.mContext = mContext;
    }

    @Override
    public String doInBackground(Map<String, Object>... params) {

        if (params[0] == null) {
            return null;
        }

        String data = null;
        try {
            data = ApiClient._post(mContext, ApiClient.URL_GET_MAP_PATH, params[0], null);
        } catch (AppException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPostExecute(String data) {

        if (data == null || TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(data);
            String responseCode = object.getString("responseCode");
            if (responseCode.equals("0000")) {
                JSONObject object1 = object.getJSONObject("responseMessage");
                String mapName = object1.getString("mapName");
                String mapPath = object1.getString("mapPath");
                // The value is unused, but a missing createDate key throws, and the callback is
                // then skipped.
                object1.getString("createDate");

                String[] ossParams = getOssParams(mapPath);

                if (mCallback != null) {
                    // getOssParams returns its array in the order endpoint, bucket, file name.
                    mCallback.onSuccess(mapName, ossParams[0], ossParams[1], ossParams[2]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把 https://bucket.oss-endpoint/file 拆成 {endPoint, bucketName, fileName}
     */
    public String[] getOssParams(String path){
        String replace = path.replace("https://", "");
        String[] split = replace.split("/", 2);
        // Everything after the host is kept. "a/b.png" would yield "a/b.png". A path with no "/"
        // throws ArrayIndexOutOfBoundsException.
        String fileName = split[1];
        String host = split[0];
        int endIndex = host.indexOf("oss");
        String bucketName = host.substring(0, endIndex - 1);
        String endPoint = "https://" + host.substring(endIndex,host.length());

        return new String[]{endPoint,bucketName,fileName};
    }

    public void executeAsy(String mapCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The code is sent under the "mapCode" key and is not checked before posting.
        params.put("mapCode", mapCode);
        System.out.println("params---->" + params.toString());
        execute(params);
    }
}
