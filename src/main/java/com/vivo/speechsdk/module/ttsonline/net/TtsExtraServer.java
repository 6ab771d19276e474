/*
 * Fetches the list of supported speakers and uploads full text to the synthesis service over HTTP,
 * using clients from the Net factory. Both requests take their host from key_ws_host or from the
 * factory's domain, attach the Protocol.generateAuthHeaders output, then add optional identity
 * headers from the bundle. getSupportSpeakers blocks on a latch until the asynchronous callback
 * finishes or the timeout passes, and it caches a successful body in mSpeakers for later calls.
 * uploadText returns at once and only logs the outcome.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.perflog.PerformanceLog;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsExtraServer {
    private static final String TAG = "TtsExtraServer";
    private INetFactory mFactory;
    /**
     * How many milliseconds getSupportSpeakers waits for a response, read from
     * key_connect_time_out with 5000 as the fallback.
     */
    private int mWaitTimeOut;
    /**
     * Cached speaker JSON, stored by the callback thread and read by callers; volatile makes that
     * write visible to them. It stays null until a response with code 0 arrives.
     */
    private volatile String mSpeakers;

    private static final String HEAD_VAID = "vaid";
    private static final String HEAD_APPID = "appid";
    private static final String HEAD_IMEI = "imei";
    private static final String SUCCESS_MESSAGE = "OK";
    /**
     * Base64 text contains only letters, digits, plus, slash and equals, so inserting it here
     * needs no JSON escaping.
     */
    private static final String UPLOAD_TEMPLATE = "{\"text\":\"%s\"}";
    private static final int DEF_CONNECT_TIME = 5000;

    public TtsExtraServer() {
        mFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        mWaitTimeOut = ModuleManager.getInstance().getSpeechContext().getIntOrDefault("key_connect_time_out", DEF_CONNECT_TIME);
    }

    /**
     * A non-empty cached value is returned without a request; callers that arrive before the first
     * success each send a request of their own.
     */
    public String getSupportSpeakers(Bundle bundle) {
        if (!TextUtils.isEmpty(mSpeakers)) {
            return mSpeakers;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        IHttp client = mFactory.createHttpClient();
        // 处理通用请求 Header 各个请求定制头
        String did = bundle.getString("key_did");
        String vaid = bundle.getString("key_vaid");
        String appid = bundle.getString("key_appid");
        String token = bundle.getString("key_token");
        String openId = bundle.getString("key_openid");
        // 配置是否启用新鉴权，默认true,
        final boolean authNewEnable = bundle.getBoolean("key_new_authentication_enable", true);
        // Seconds under the new authentication (the default) and milliseconds otherwise; the same
        // string is used for the query's system_time and for the signed headers.
        String timestamp = String.valueOf(authNewEnable ? System.currentTimeMillis() / 1000 : System.currentTimeMillis());
        String host;
        if (bundle.containsKey("key_ws_host")) {
            // 启用本地配置域名
            host = Uri.parse(bundle.getString("key_ws_host")).getHost();
        } else {
            // 默认启用远程配置域名
            host = mFactory.getDomain(2);
        }
        host = "https://" + host + "/vcns_config";
        // Header mode (true) keeps appid, imei and the query signature out of the URL, and defHost
        // (true) makes the URL built above the prefix, whatever key_ws_host says.
        host = Protocol.url(bundle, host, timestamp, true, true);
        Req.Builder builder = new Req.Builder()
                .addHeader("Connection", "close")
                .url(host)
                .get();
        // The headers sign the query part of the final URL, so they are computed only after
        // Protocol.url has sorted and filtered it.
        LinkedHashMap<String, String> authHeaders = Protocol.generateAuthHeaders(bundle, "/vcns_config", StringUtils.getUrlQuery(host), timestamp);
        for (String name : authHeaders.keySet()) {
            builder.header(name, authHeaders.get(name));
        }
        // Each identity header is added only when its bundle value is non-empty.
        if (!TextUtils.isEmpty(did)) {
            builder.header(HEAD_IMEI, did);
        }
        if (!TextUtils.isEmpty(vaid)) {
            builder.header(HEAD_VAID, vaid);
        }
        if (!TextUtils.isEmpty(appid)) {
            builder.header(HEAD_APPID, appid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(openId)) {
            builder.header("openid", openId);
        }
        Req req = builder.build();
        PerformanceLog.startTimerDefault("request cost");
        client.request(req, new Callback() {
            @Override
            public void onFailure(Req req, int errCode, String msg) {
                LogUtil.e(TAG, "request failed !!! code:" + errCode + " msg:" + msg);
                // Counting down on failure as well wakes the waiting caller without waiting for
                // the timeout.
                countDownLatch.countDown();
                PerformanceLog.stopTimerQuiet("request cost");
            }

            @Override
            public void onResponse(Req req, Resp resp) {
                String message = resp.message();
                // Success needs both the status message OK and a JSON code of 0; a body without a
                // code field throws JSONException, which is only logged.
                if (SUCCESS_MESSAGE.equals(message)) {
                    String body = resp.body().string();
                    try {
                        JSONObject json = new JSONObject(body);
                        int code = json.getInt("code");
                        if (code != 0) {
                            LogUtil.e(TAG, "get speaker failed !!! " + json.getString("msg"));
                        } else {
                            // The whole response body is cached, not a parsed part of it.
                            mSpeakers = body;
                        }
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "" + body, e);
                    }
                } else {
                    LogUtil.w(TAG, "message:" + message + " body:" + resp.body().string());
                }

                countDownLatch.countDown();
                LogUtil.d(TAG, "speaker " + mSpeakers);
                PerformanceLog.stopTimerQuiet("request cost");
            }
        });

        try {
            // 等待返回，最长 mWaitTimeOut 毫秒
            countDownLatch.await(mWaitTimeOut, TimeUnit.MILLISECONDS);
            return mSpeakers;
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces to the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the full text as Base64 JSON without waiting for the response; the caller gets no
     * result, and any failure is only logged.
     */
    public void uploadText(Bundle bundle, String content, long reqId) {
        IHttp client = mFactory.createHttpClient();
        String did = bundle.getString("key_did");
        String vaid = bundle.getString("key_vaid");
        String appid = bundle.getString("key_appid");
        String token = bundle.getString("key_token");
        String openId = bundle.getString("key_openid");
        // 新鉴权配置使用秒为单位
        final long timestamp = System.currentTimeMillis() / 1000;
        String host;
        if (bundle.containsKey("key_ws_host")) {
            // 启用本地配置域名
            host = Uri.parse(bundle.getString("key_ws_host")).getHost();
        } else {
            // 默认启用远程配置域名
            host = mFactory.getDomain(2);
        }
        host = "https://" + host + "/upload_full_text?request_id=";
        // The request id is appended as is; this URL does not go through Protocol.url, so its
        // query holds only request_id.
        host += reqId;
        ReqBody body = new ReqBody("application/json");
        body.mContent = String.format(UPLOAD_TEMPLATE, Protocol.getBase64Text(content));
        Req.Builder builder = new Req.Builder()
                .addHeader("Connection", "close")
                .url(host)
                .post(body);
        // The auth headers sign the path /upload_full_text and the request_id query taken from
        // this URL.
        LinkedHashMap<String, String> authHeaders = Protocol.generateAuthHeaders(bundle, "/upload_full_text", StringUtils.getUrlQuery(host), String.valueOf(timestamp));
        for (String name : authHeaders.keySet()) {
            builder.header(name, authHeaders.get(name));
        }
        if (!TextUtils.isEmpty(did)) {
            builder.header(HEAD_IMEI, did);
        }
        if (!TextUtils.isEmpty(vaid)) {
            builder.header(HEAD_VAID, vaid);
        }
        if (!TextUtils.isEmpty(appid)) {
            builder.header(HEAD_APPID, appid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(openId)) {
            builder.header("openid", openId);
        }
        Req req = builder.build();
        PerformanceLog.startTimerDefault("upload cost");
        client.request(req, new Callback() {
            @Override
            public void onFailure(Req req, int errCode, String msg) {
                LogUtil.e(TAG, "request failed !!! code:" + errCode + " msg:" + msg);
                PerformanceLog.stopTimerQuiet("upload cost");
            }

            @Override
            public void onResponse(Req req, Resp resp) {
                LogUtil.i(TAG, "upload text response message:" + resp.message());
                PerformanceLog.stopTimerQuiet("upload cost");
            }
        });
    }
}
