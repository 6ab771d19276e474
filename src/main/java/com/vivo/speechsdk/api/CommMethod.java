/*
 * Builds POST requests for a speech service and sends one user-info report. url joins the server
 * address, a path and the query from queryString, then passes the whole string through
 * StringUtils.asciiSort and filterSpecialCharacters. creatReq wraps that URL in a Req and, in the
 * default new-authentication mode, adds gateway signature headers from generateAuthHeaders, which
 * signs the final URL's query. Every value is read from one Bundle of "key_*" entries, while
 * ModuleManager supplies the network factory, the security service and the speech config. req
 * links these steps and reports the outcome through a ResultListener.
 */
package com.vivo.speechsdk.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.api.net.RespBody;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommMethod {
    private static final String TAG = "CommMethod";

    /**
     * Null or empty input, or input made only of spaces, gives "". Spaces are stripped before
     * UTF-8 form encoding, so "a b" becomes "ab". If encoding throws, the original value comes
     * back unencoded.
     */
    public static String URLEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        try {
            // The regex " " matches only the plain space character, so tabs and other whitespace
            // reach the encoder.
            String valueNew = value.replaceAll(" ", "");
            if (TextUtils.isEmpty(valueNew)) {
                return "";
            }
            return URLEncoder.encode(valueNew, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (value == null ? "null" : value));
            return value;
        }
    }

    /**
     * The url argument is a path such as "/lasr/collect_userinfo", not a full address. New
     * authentication is on when the Bundle lacks the key. In that mode the timestamp is in seconds
     * (12345678 ms gives "12345"); otherwise it stays in milliseconds.
     */
    public static Req creatReq(Bundle params, String url, ReqBody body, LasrSqlEntity entity) {
        boolean newAuthentication = params.getBoolean("key_new_authentication_enable", true);
        long millis = System.currentTimeMillis();
        String timestamp = String.valueOf(newAuthentication ? millis / 1000 : millis);
        // The same timestamp string becomes system_time in the query and is also signed in the
        // headers, so the two values always agree.
        String urlReq = url(params, url, timestamp, entity);
        Req.Builder builder = (new Req.Builder()).url(urlReq).post(body);
        if (newAuthentication) {
            // The signature covers the query of urlReq, the URL after sorting and filtering, so
            // any later change to that URL would break it.
            LinkedHashMap<String, String> authHeaders = generateAuthHeaders(url, params, StringUtils.getUrlQuery(urlReq), timestamp);

            for (String key : authHeaders.keySet()) {
                builder.header(key, authHeaders.get(key));
            }

        }
        // These identity headers are added in both authentication modes, and each one only when
        // its Bundle value is non-empty.
        String mImei = params.getString("key_did");
        String vaid = params.getString("key_vaid");
        String appid = params.getString("key_appid");
        String token = params.getString("key_token");
        String openId = params.getString("key_openid");

        if (!TextUtils.isEmpty(mImei)) {
            builder.header("imei", mImei);
        }
        if (!TextUtils.isEmpty(vaid)) {
            builder.header("vaid", vaid);
        }
        if (!TextUtils.isEmpty(appid)) {
            builder.header("appid", appid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(openId)) {
            builder.header("openid", openId);
        }
        return builder.build();
    }


    /**
     * Returns an empty map unless appId, appKey and urlQuery are all non-empty, and in that case
     * creatReq adds no gateway headers. The signed text is six parts joined by "\n": "POST", the
     * path, the query, appId, the timestamp, then the three header lines.
     */
    public static LinkedHashMap<String, String> generateAuthHeaders(String url, Bundle params, String urlQuery, String timeStamp) {
        LinkedHashMap<String, String> authHeaders = new LinkedHashMap<>();
        String appId = params.getString("key_appid");
        String appKey = params.getString("key_appkey");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(urlQuery)) {
            // last entry holds the signed gateway headers
            String[] headersAnnotation = new String[]{"POST", url, urlQuery, appId, timeStamp, null};
            ISignTool securityApi = (ISignTool) ModuleManager.getInstance().getService("Security", params);

            // A single nonce is used both in the signed text and in the NONCE header, so both must
            // come from this one call.
            String nonce = securityApi.nonce(8);
            headersAnnotation[headersAnnotation.length - 1] = "x-ai-gateway-app-id:" + appId +
                    "\nx-ai-gateway-timestamp:" + timeStamp +
                    "\nx-ai-gateway-nonce:" + nonce;
            StringBuilder authAnnotation = new StringBuilder(96);

            // A separator is written before every item after the first, even for a null item, so
            // empty slots still keep their line positions.
            for (int i = 0; i < headersAnnotation.length; i++) {
                if (i > 0) {
                    authAnnotation.append("\n");
                }
                String item = headersAnnotation[i];
                if (item != null) {
                    authAnnotation.append(item);
                }
            }
            authHeaders.put("X-AI-GATEWAY-APP-ID", appId);
            authHeaders.put("X-AI-GATEWAY-TIMESTAMP", timeStamp);
            authHeaders.put("X-AI-GATEWAY-NONCE", nonce);
            // These names are the same three lowercase headers, in the same order, as the last
            // line of the signed text.
            authHeaders.put("X-AI-GATEWAY-SIGNED-HEADERS", "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce");
            byte[] sign = securityApi.generateSignature(appKey, authAnnotation.toString());
            // Flag 2 is Base64.NO_WRAP, so the header value contains no line breaks.
            authHeaders.put("X-AI-GATEWAY-SIGNATURE", Base64.encodeToString(sign, 2));
            SpeechConfig speechContext = ModuleManager.getInstance().getSpeechContext();
            if (speechContext != null) {
                speechContext.isInitialized();
            }
        }

        return authHeaders;
    }

    /**
     * When a speech config exists, returns its "key_user_id", or "" if that is unset. Without a
     * config, each call returns a new 32-character random hex id, so url reads it once and uses
     * that value for both the query and the legacy sign.
     */
    public static String getUserId() {
        String userId;
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        if (config != null) {
            userId = config.getStringOrDefault("key_user_id", "");
        } else {
            userId = UUID.randomUUID().toString().replace("-", "");
            LogUtil.e(TAG, "userId is ramdom !!!! " + userId);
        }
        return userId;
    }

    /**
     * Produces {"flag":1} for true and {"flag":0} for false. It returns null on JSONException, and
     * the caller then sends that null as the body.
     */
    public static String makeRequestJson(boolean onlineFlag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flag", onlineFlag ? 1 : 0);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.d(TAG, e.getMessage());
            return null;
        }

    }

    /**
     * Parameters up to x-sessionId are appended in alphabetical order of their names. A missing
     * Bundle value still adds its parameter, with an empty value. Any exception makes the method
     * return null instead of a partial query.
     */
    public static StringBuilder queryString(Bundle param, String userId, String systemTime, boolean newAuthentication, LasrSqlEntity entity) {
        String model = param.getString("key_model");
        String rom = param.getString("key_rom");
        String systemVersion = param.getString("key_system_version");
        String clientVersion = param.getString("key_client_version");
        String product = param.getString("key_product");
        String aPackage = param.getString("key_package");
        String sdkVersion = param.getString("key_sdk_version");
        String androidVersion = param.getString("key_android_version");
        String appid = param.getString("key_appid");
        String engineType = param.getString("key_engine_type");
        StringBuilder query = new StringBuilder();
        try {
            INetFactory netManager = (INetFactory) ModuleManager.getInstance().getFactory("Net");
            boolean isWifi;
            // net_type is reported as Wi-Fi ("1") when no network factory is registered, and also
            // when Wi-Fi is connected.
            if (netManager == null || netManager.createNetworkState().isWifiConnected()) {
                isWifi = true;
            } else {
                isWifi = false;
            }
            query.append("?").append("android_version").append("=").append(URLEncode(androidVersion));
            if (null != entity) {
                query.append("&").append("audio_id").append("=").append(CommMethod.URLEncode(entity.getAudioId()));
            }
            query.append("&").append("client_version").append("=").append(URLEncode(clientVersion));
            query.append("&").append("engineid").append("=").append(URLEncode(engineType));
            // The imei parameter carries userId, not the device id. It is added only when
            // key_url_did_remove is explicitly false.
            Boolean aBoolean = param.getBoolean("key_url_did_remove", true);
            if (!aBoolean) {
                query.append("&").append("imei").append("=").append(URLEncode(userId));
            }
            query.append("&").append("model").append("=").append(URLEncode(model));
            query.append("&").append("net_type").append("=").append(URLEncode(isWifi ? "1" : "0"));
            query.append("&").append("package").append("=").append(URLEncode(aPackage));
            query.append("&").append("product").append("=").append(URLEncode(product));
            query.append("&").append("rom").append("=").append(URLEncode(rom));
            query.append("&").append("sdk_version").append("=").append(URLEncode(sdkVersion));
            if (null != entity) {
                // slice_index is sent one-based, so a slice index of 0 goes out as 1. It is
                // numeric and is not encoded.
                query.append("&").append("slice_index").append("=").append(entity.getSliceIndex() + 1);
            }
            query.append("&").append("system_time").append("=").append(URLEncode(systemTime));
            query.append("&").append("system_version").append("=").append(URLEncode(systemVersion));
            query.append("&").append("user_id").append("=").append(URLEncode(userId));
            if (null != entity) {
                query.append("&").append("x-sessionId").append("=").append(CommMethod.URLEncode(entity.getUuid()));
            }
            // Legacy mode identifies the caller by appid when one is set, or by business_name
            // otherwise, and then adds the fixed asr=1&tts=0&nlu=0 flags.
            if (!newAuthentication) {
                if (TextUtils.isEmpty(appid)) {
                    String bName = param.getString("key_business_name");
                    query.append("&").append("business_name").append("=").append(URLEncode(bName));
                } else {
                    query.append("&").append("appid").append("=").append(URLEncode(appid));
                }
                query.append("&asr=1&tts=0&nlu=0");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
            query = null;
        }
        return query;
    }

    /**
     * Posts the flag JSON to "/lasr/collect_userinfo" with no entity, so the audio_id, slice_index
     * and x-sessionId parameters are left out.
     */
    public static void req(Bundle params, ResultListener listener, IHttp http, boolean state) {
        String json = makeRequestJson(state);
        ReqBody body = new ReqBody("application/json; charset=utf-8", json);
        Req req = creatReq(params, "/lasr/collect_userinfo", body, null);
        http.request(req, new Callback() {
            @Override
            public void onFailure(Req req, int errorCode, String message) {
                LogUtil.d(CommMethod.TAG, "UserDataListener onFailure errorCode=" + errorCode + " message=" + message);
                listener.onFailed(new SpeechError(SpeechError.ERR_LASR_NETWORK, message));
            }

            @Override
            public void onResponse(Req req, Resp resp) {
                LogUtil.d(CommMethod.TAG, "onResponse code " + resp.code());
                int code = resp.code();
                RespBody body = resp.body();
                // Success needs an HTTP success status, a body, and a JSON "code" of 0. A missing
                // code defaults to -1, which reports failure with that code and the "desc" text.
                if (resp.isSuccessful() && body != null) {
                    try {
                        JSONObject obj = new JSONObject(body.string());
                        int netCode = obj.optInt("code", -1);
                        String result = obj.optString("desc");
                        if (0 == netCode) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed(new SpeechError(netCode, result));
                        }
                    } catch (Exception e) {
                        LogUtil.e(CommMethod.TAG, "UserDataListener onResponse", e);
                        // A body that is not valid JSON is reported as ERR_LASR_JSON_ERR with that
                        // code's default description.
                        listener.onFailed(new SpeechError(SpeechError.ERR_LASR_JSON_ERR));
                    }

                } else {
                    // The HTTP status becomes the error code and the body text becomes its
                    // message. If that text is null or empty, SpeechError falls back to the
                    // description table.
                    listener.onFailed(new SpeechError(code, body != null ? body.string() : null));
                }
            }
        });

    }

    public static String url(Bundle param, String path, String systemTime, LasrSqlEntity entity) {
        String userId = getUserId();
        String appId = param.getString("key_appid");
        String appKey = param.getString("key_appkey");
        boolean newAuthentication = param.getBoolean("key_new_authentication_enable", true);
        String serverUrl = param.getString("key_server_url");
        if (TextUtils.isEmpty(serverUrl)) {
            INetFactory served = (INetFactory) ModuleManager.getInstance().getFactory("Net");
            serverUrl = "https://" + served.getDomain(1);
        }
        StringBuilder url = new StringBuilder();
        StringBuilder query = queryString(param, userId, systemTime, newAuthentication, entity);
        // The legacy nonce and sign are appended only when the query was built, new authentication
        // is off, and both appId and appKey are present.
        if (null != query && !newAuthentication && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            ISignTool securityApi = (ISignTool) ModuleManager.getInstance().getService("Security", param);
            String appPackage = param.getString("key_package");
            String nonceStr = securityApi.nonce(16);
            String nonce = URLEncode(nonceStr);
            // The signed pairs use the raw nonce, while the URL carries the encoded one.
            String[] preSignStrs = new String[]{"appid=" + appId, "nonce_str=" + nonceStr, "package=" + appPackage, "system_time=" + systemTime, "user_id=" + userId};
            String sign = securityApi.sign(preSignStrs, appKey);
            query.append("&nonce_str=" + nonce + "&sign=" + sign);
        }
        // When queryString failed, the URL is just the server address plus the path.
        String queryStr = query != null ? query.toString() : "";
        url.append(serverUrl).append(path).append(queryStr);
        // Sorting and filtering run on the full URL, so creatReq's header signature is computed
        // over this processed form and not over the order the query was built in.
        String toAsciiStr = StringUtils.asciiSort(url.toString());
        return StringUtils.filterSpecialCharacters(toAsciiStr);
    }

}
