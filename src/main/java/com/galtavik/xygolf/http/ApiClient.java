/*
 * Central HTTP helper for the app's server. It holds the base address and every endpoint URL,
 * builds GET query strings, and sends form posts with optional file parts. Endpoint strings are
 * public static fields derived from Net_TYPE and NET_PORT; updateUrls rebuilds them, so each
 * request reads whichever value is current when it runs. Posts share one lazily created
 * OkHttpClient whose in-memory cookie jar carries session cookies between calls, while http_get
 * uses a separate client without cookies. Response bodies come back as strings with control
 * characters removed, and uploadFile hands its work to SocketHttpRequester instead of OkHttp.
 */
package com.galtavik.xygolf.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.galtavik.xygolf.AppConfig;
import com.galtavik.xygolf.util.Machine;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {
    private static final int RETRY_TIME = 1;

    /**
     * Scheme and host of the server. Together with NET_PORT it forms Custom_URL, the prefix of
     * every endpoint below.
     */
    public static String Net_TYPE = "http://app.teetime.example";
    public static String NET_PORT = "demo-course";
    public static String MAP_CODE = Net_TYPE.replace("http://", "") + "_" + NET_PORT;
    public static String URL_GET_MAP_PATH = "http://203.0.113.10:8083/fileService/getPath";

    public static String Custom_URL = Net_TYPE + "/"+NET_PORT+"/";

    /**
     * URL_TEST and URL_ADD_SCORING name the same endpoint, as do URL_UPLOAD_FILE and URL_SEND_MSG.
     */
    public static String URL_TEST = Custom_URL + "scoring.htm";
    public static String URL_PING = Custom_URL + "appheartbeat.htm";
    public static String URL_BIND_CART = Custom_URL + "bandingCard.htm";
    public static String URL_GET_RECOMMEND_CART = Custom_URL + "departRecommendCart.htm";
    public static String URL_ADD_SCORING = Custom_URL + "scoring.htm";
    public static String URL_GETSCORING = Custom_URL + "getScoring.htm";
    public static String URL_GET_PLAY_BALL_PROGRESS = Custom_URL + "getProgress.htm";
    public static String URL_APPLY_REPLACE_CART = Custom_URL + "changeCart.htm";
    public static String URL_APPLY_REPLACE_CADDIE = Custom_URL + "changeCaddy.htm";
    public static String URL_UPLOAD_FILE = Custom_URL + "messageComm.htm";
    public static String URL_SEND_MSG = Custom_URL + "messageComm.htm";
    public static String URL_LOGIN = Custom_URL + "empLoginApp.htm";
    public static String URL_GET_COMPETITION = Custom_URL + "getCompetition.htm";
    public static String URL_GET_COMPETITION_ALL_SCORING = Custom_URL + "getCompetitionAllScoring.htm";
    public static String URL_APPLY_SKIP_HOLE = Custom_URL + "skipHole.htm";
    public static String URL_GET_MEND_HOLE = Custom_URL + "getMendhole.htm";
    public static String URL_MEND_HOLE = Custom_URL + "mendHole.htm";
    public static String URL_GET_GROUP_HOLE = Custom_URL + "getGroupholeByGroup.htm";
    public static String URL_APPLY_OFF_HOLE = Custom_URL + "offHole.htm";
    public static String HOLE_HAVE_GROUP = Custom_URL + "holeHaveGroup.htm";
    public static String GET_CREATEGROUP_INFO = Custom_URL + "caddyCartList.htm";
    public static String URL_CREATE_GROUP = Custom_URL + "createGroup.htm";
    public static String URL_GET_GROUP = Custom_URL + "getGroupData.htm";
    public static String URL_EDIT_CUSTOMER = Custom_URL + "updateCustomerName.htm";
    public static String URL_GO_BACK = Custom_URL + "gotoBack.htm";
    public static String URL_DELETE_GROUP = Custom_URL + "cancelGroup.htm";
    public static String URL_UPDATE_START_HOLE = Custom_URL + "updateStartHole.htm";
    public static String URL_COMPLETE_HOLE = Custom_URL + "completeHole.htm";
    public static String URL_GET_CUSTOMER_CARDS = Custom_URL + "getLastShownum.htm";
    public static String URL_GET_MSG_HISTORY = Custom_URL + "msgHistroyApp.htm";
    public static String URL_ADD_PAD = Custom_URL + "addPad.htm";
    public static String URL_EXIT_LOGIN = Custom_URL + "exitLoginApp.htm";
    public static String URL_IS_OPERATION = Custom_URL + "isOperation.htm";
    public static String URL_GET_EMP_LOGIN_APP = Custom_URL + "getEmpLoginApp.htm";
    public static String URL_UP_LOAD_LOGS = Custom_URL + "uploadLogs.htm";
    public static String URL_CHECK_GROUP_STATE_ = Custom_URL + "checkGroupStatus.htm";
    public static String URL_GET_DEVICE_DATA_ = Custom_URL + "getUnboundDevice.htm";
    public static String URL_INPUT_DEVICE = Custom_URL + "addDevice.htm";

    private static final int TIMEOUT_CONNECTION = 20000;
    private static final int TIMEOUT_SOCKET = 30000;

    public static final String UTF_8 = "UTF-8";

    private static OkHttpClient client = null;
    private static String appCookie;
    private static String appUserAgent;
    private static String BellPath = "Image/8/1/";

    /**
     * Creates the shared client on first use with a 60-second connect timeout and returns the same
     * instance afterwards, so every _post call shares its connection pool and cookies.
     */
    private static OkHttpClient getHttpClient(){
        if (client == null) client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Cookies are stored per host name and kept only in memory, so they are lost
                    // when the process ends.
                    private final Map<String, List<Cookie>> cookiesMap = new HashMap<String, List<Cookie>>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Each response that sets cookies replaces the whole list for its host
                        // rather than merging with it, so only the latest set is sent back.
                        String host = url.host();
                        List<Cookie> cookiesList = cookiesMap.get(host);
                        if (cookiesList != null)
                            cookiesMap.remove(host);
                        cookiesMap.put(host, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Unknown hosts get an empty list rather than null, because OkHttp adds
                        // whatever list is returned to the outgoing request.
                        List<Cookie> cookies = cookiesMap.get(url.host());
                        if(cookies==null)cookies = new ArrayList<Cookie>();
                        return cookies;
                    }
                })
                .build();
        return client;
    }

    /**
     * Rebuilds Custom_URL and every endpoint from the new base. Call it before any request that
     * should reach the new server, because strings copied out earlier keep the old address.
     * MAP_CODE and URL_GET_MAP_PATH are left as they are.
     */
    public static void updateUrls(String netType, String netPort) {
        Net_TYPE = netType;
        NET_PORT = netPort;
        Custom_URL = Net_TYPE + "/"+NET_PORT+"/";
        URL_TEST = Custom_URL + "scoring.htm";
        URL_PING = Custom_URL + "appheartbeat.htm";
        URL_BIND_CART = Custom_URL + "bandingCard.htm";
        URL_GET_RECOMMEND_CART = Custom_URL + "departRecommendCart.htm";
        URL_ADD_SCORING = Custom_URL + "scoring.htm";
        URL_GETSCORING = Custom_URL + "getScoring.htm";
        URL_GET_PLAY_BALL_PROGRESS = Custom_URL + "getProgress.htm";
        URL_APPLY_REPLACE_CART = Custom_URL + "changeCart.htm";
        URL_APPLY_REPLACE_CADDIE = Custom_URL + "changeCaddy.htm";
        URL_UPLOAD_FILE = Custom_URL + "messageComm.htm";
        URL_SEND_MSG = Custom_URL + "messageComm.htm";
        URL_LOGIN = Custom_URL + "empLoginApp.htm";
        URL_GET_COMPETITION = Custom_URL + "getCompetition.htm";
        URL_GET_COMPETITION_ALL_SCORING = Custom_URL + "getCompetitionAllScoring.htm";
        URL_APPLY_SKIP_HOLE = Custom_URL + "skipHole.htm";
        URL_GET_MEND_HOLE = Custom_URL + "getMendhole.htm";
        URL_MEND_HOLE = Custom_URL + "mendHole.htm";
        URL_GET_GROUP_HOLE = Custom_URL + "getGroupholeByGroup.htm";
        URL_APPLY_OFF_HOLE = Custom_URL + "offHole.htm";
        HOLE_HAVE_GROUP = Custom_URL + "holeHaveGroup.htm";
        GET_CREATEGROUP_INFO = Custom_URL + "caddyCartList.htm";
        URL_CREATE_GROUP = Custom_URL + "createGroup.htm";
        URL_GET_GROUP = Custom_URL + "getGroupData.htm";
        URL_EDIT_CUSTOMER = Custom_URL + "updateCustomerName.htm";
        URL_GO_BACK = Custom_URL + "gotoBack.htm";
        URL_DELETE_GROUP = Custom_URL + "cancelGroup.htm";
        URL_UPDATE_START_HOLE = Custom_URL + "updateStartHole.htm";
        URL_COMPLETE_HOLE = Custom_URL + "completeHole.htm";
        URL_GET_CUSTOMER_CARDS = Custom_URL + "getLastShownum.htm";
        URL_GET_MSG_HISTORY = Custom_URL + "msgHistroyApp.htm";
        URL_ADD_PAD = Custom_URL + "addPad.htm";
        URL_EXIT_LOGIN = Custom_URL + "exitLoginApp.htm";
        URL_IS_OPERATION = Custom_URL + "isOperation.htm";
        URL_GET_EMP_LOGIN_APP = Custom_URL + "getEmpLoginApp.htm";
        URL_UP_LOAD_LOGS = Custom_URL + "uploadLogs.htm";
        URL_CHECK_GROUP_STATE_ = Custom_URL + "checkGroupStatus.htm";
        URL_GET_DEVICE_DATA_ =  Custom_URL + "getUnboundDevice.htm";
        URL_INPUT_DEVICE = Custom_URL + "addDevice.htm";
    }

    /**
     * Empties the cached cookie so the next getCookie call reads it again from the stored "cookie"
     * app parameter.
     */
    public static void cleanCookie() {
        appCookie = "";
    }

    /**
     * Returns the cached cookie, loading it from AppConfig when the cache is null or the empty
     * string.
     */
    private static String getCookie(Context context) {
        if(appCookie == null || appCookie == "") {
            appCookie = AppConfig.getAppParamsStr(context, "cookie");
        }

        return appCookie;
    }

    public static String _makeURL(String p_url, Map<String,Object> params) {
        StringBuilder url = new StringBuilder(p_url);
        if(url.indexOf("?")<0)
            url.append('?');

        for(String name : params.keySet()){
            url.append('&');
            url.append(name);
            url.append('=');
            try {
                url.append(URLEncoder.encode(String.valueOf(params.get(name)), UTF_8));
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 encoding is unavailable, the raw value is appended without encoding.
                url.append(String.valueOf(params.get(name)));
            }
        }
        return url.toString().replace("?&", "?");
    }

    /**
     * Builds "xy_golf/Android/<release>/<model>/<unique id>" once and caches it for later calls.
     */
    private static String getUserAgent(Context context) {
        if(appUserAgent == null || appUserAgent == "") {
            StringBuilder ua = new StringBuilder("xy_golf/Android");
            ua.append('/'+android.os.Build.VERSION.RELEASE);//手机系统版本
            ua.append('/'+android.os.Build.MODEL); //手机型号
            ua.append('/'+ Machine.getUniqueId(context));//机器识别号
            appUserAgent = ua.toString();
        }
        return appUserAgent;
    }

    /**
     * Uses its own client with a 30-second connect timeout and no cookie jar, so session cookies
     * gathered by _post are not sent. A non-2xx status throws an IOException naming the response.
     * On success the body is returned with control characters such as line breaks removed.
     */
    private static String http_get(Context context, String url) throws IOException {
        getCookie(context);
        getUserAgent(context);
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string().replaceAll("\\p{Cntrl}", "");
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

    /**
     * Sends a multipart form post. Each file becomes one part, named by its key, carrying the
     * file's own name and no content type; each param then becomes a text part built with
     * String.valueOf. When both maps are null the body is empty. On a non-2xx status the response
     * is closed and AppException.http is thrown with the status code. An IOException is logged and
     * the method returns the empty string.
     */
    public static String _post(Context context, String url, Map<String,Object> params, Map<String,File> files)
            throws AppException {
        String userAgent = getUserAgent(context);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        OkHttpClient httpClient = getHttpClient();
        String responseBody = "";
        if(files != null){
            Iterator<Map.Entry<String, File>> iterator = files.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, File> elem = (Map.Entry<String, File>) iterator.next();
                File file = elem.getValue();
                RequestBody body = RequestBody.create(null, file);
                String fileName = file.getName();
                builder.addFormDataPart(String.valueOf(elem.getKey()), fileName, body);
            }
        }
        if(params != null) {
            for(Map.Entry<String,Object> entry : params.entrySet()){
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        try {

            RequestBody requestBody = null;
            if(files != null || params != null) {
                requestBody = builder.build();
            } else {
                requestBody = RequestBody.create(null, "");
            }
            // The default User-Agent header is removed and replaced by the app's own string from
            // getUserAgent.
            Request request = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent",userAgent)
                    .post(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // Control characters are stripped before the body is logged and returned, so a
                // trailing "\r\n" disappears.
                responseBody = response.body().string().replaceAll("\\p{Cntrl}", "");
                Log.e("post_response", responseBody);
            } else {
                response.close();
                throw AppException.http(response.code());
            }
        } catch (IOException e) {
            Log.e("Unexpected code", e.getLocalizedMessage());
        }
        return responseBody;
    }

    /**
     * post请求URL
     */
    public static String _post(Context context, String url, Map<String,Object> params) throws AppException {
        // Variant where files travel inside params. Each File value becomes a file part named by
        // its key and carrying the file's name, and any other value becomes a text part built with
        // String.valueOf. Parts follow the map's iteration order, and error handling matches the
        // four-argument _post.
        String userAgent = getUserAgent(context);
        OkHttpClient httpClient = getHttpClient();
        String responseStr = "";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for(Map.Entry<String,Object> entry : params.entrySet()){
                Object value = entry.getValue();
                if(value instanceof File) {
                    File file = (File)value;
                    RequestBody body = RequestBody.create(null, file);
                    builder.addFormDataPart(String.valueOf(entry.getKey()), file.getName(), body);
                } else {
                    builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        try {
            RequestBody requestBody;
            // Only a null map gets the empty body; any other map goes through the multipart
            // builder.
            if(params != null) {
                requestBody = builder.build();
            } else {
                requestBody = RequestBody.create(null, "");
            }
            Request request = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent",userAgent)
                    .post(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                responseStr = response.body().string().replaceAll("\\p{Cntrl}", "");
            } else {
                response.close();
                throw AppException.http(response.code());
            }
        } catch (IOException e) {
            Log.e("Unexpected code", e.getLocalizedMessage());
        }
        return responseStr;
    }

    /**
     * Uploads one file through SocketHttpRequester, sending the device's unique id as "mid" and
     * the file name as "fileName". Returns "OK" when the requester reports success. Returns null
     * when it reports failure, or when any exception is thrown, in which case the exception is
     * printed.
     */
    public static String uploadFile(Context ctx, String url, File bellFile) {
        try {
            Map<String,String> param = new HashMap<String,String>();
            param.put("mid", Machine.getUniqueId(ctx));
            param.put("fileName", bellFile.getName());

            FormFile formfile = new FormFile(bellFile.getName(), bellFile, "mp3", "application/octet-stream");
            if (SocketHttpRequester.post(url, param, formfile)) {
                return "OK";
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
