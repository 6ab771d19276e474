/*
 * Builds the request material for online speech synthesis: URL query strings with an optional
 * signature, JSON parameter bodies for the HTTP and streaming start requests, and gateway
 * authentication headers, along with the string constants the protocol uses. url() drives
 * queryString() and, outside header mode, signs a subset of the query fields with the ISignTool
 * obtained from ModuleManager. In header mode the caller instead signs the finished query through
 * generateAuthHeaders(). getHttpParams() and getStartTtsParams() read mostly the same bundle keys
 * but apply different defaults and report failure differently (null versus an empty string). Every
 * member is static and the class keeps no state, so each call depends only on the bundle and the
 * module services.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class Protocol {


    /**
     * Audio encoding codes sent in the aue field; getHttpParams falls back to AUE_MP3 (3) and
     * getStartTtsParams to AUE_OPUS (1).
     */
    public final static int AUE_PCM = 0;
    public final static int AUE_OPUS = 1;
    public final static int AUE_WAV = 2;
    public final static int AUE_MP3 = 3;

    // 协议参数
    public final static String PROTOCOL_TEXT = "text";
    public final static String PROTOCOL_TASK_ID = "taskid";
    public final static String PROTOCOL_ENCODING = "encoding";
    public final static String PROTOCOL_AUE = "aue";
    public final static String PROTOCOL_AUF = "auf";
    public final static String PROTOCOL_VCN = "vcn";
    public final static String PROTOCOL_SPEED = "speed";
    public final static String PROTOCOL_VOLUME = "volume";
    public final static String PROTOCOL_PITCH = "pitch";
    public final static String PROTOCOL_LANGTYPE = "langType";
    public final static String PROTOCOL_APPID = "appId";
    public final static String PROTOCOL_DEVICE_ID = "deviceid";
    public final static String PROTOCOL_NONCE_STR = "nonce_str";
    public final static String PROTOCOL_SIGN = "sign";
    public final static String PROTOCOL_SYS_VER = "sysVer";
    public final static String PROTOCOL_APP_VER = "appVer";
    public final static String PROTOCOL_PRODUCT = "product";
    public final static String PROTOCOL_MODEL = "model";
    public final static String PROTOCOL_PACKAGE = "app";

    // 响应参数
    public final static String PRO_RESP_CODE = "error_code";
    public final static String PRO_RESP_MSG = "error_msg";
    public final static String PRO_RESP_DATA = "data";
    public final static String PRO_RESP_PROGRESS = "progress";
    public final static String PRO_RESP_STATUS = "status";
    public final static String PRO_RESP_AUDIO = "audio";
    public final static String PRO_RESP_TOTAL = "pcm_bytes";
    public final static String PRO_RESP_SLICE = "slice";
    public final static String PRO_RESP_SID = "sid";
    public final static String PRO_RESP_VER = "ver";
    public final static String PRO_RESP_ID = "req_id";
    public final static String PRO_REQ_ID = "request_id";
    public final static String PRO_RESP_HIT = "hit";
    public final static String PRO_RESP_ISMS = "is_ms";

    // 请求参数
    public final static String PRO_REQ_TYPE = "type";
    public final static String PRO_REQ_MODE = "mode";
    /**
     * Control payloads kept as raw strings: a plain close marker and a JSON object whose ctl.stop
     * is 1.
     */
    public final static String PRO_CMD_CLOSE = "--close--";
    public final static String PRO_CMD_END = "{\"ctl\":{\"stop\":1}}";

    public static final String VCN_VIVOHELPER = "vivoHelper";
    public static final String VCN_MAN = "man";
    public static final String VCN_WOMEN = "women";

    public static final String WS_HOST = "speech-api.example";
    public static final String WS_URL = "wss://" + WS_HOST + "/tts";

    /**
     * Used as fallbacks only by getStartTtsParams; getHttpParams reads speed, volume and pitch
     * with plain Bundle.getInt, so a missing key is sent as 0.
     */
    public static final int DEF_SPEED = 50;
    public static final int DEF_VOLUME = 50;
    public static final int DEF_PITCH = 50;

    public static final String NEW_AUTH_WS_HOST = "speech-api.example";
    public static final String NEW_AUTH_WS_URL = "wss://" + NEW_AUTH_WS_HOST + "/tts";

    public static final String LANG_CHINA = "zh-CHS";
    public static final String LANG_FRENCH = "fr";
    public static final String LANG_ENGINE = "en-USA";

    // pcm audio bits rate
    public static final String RATE_8K = "audio/L16;rate=8000";
    public static final String RATE_16K = "audio/L16;rate=16000";
    public static final String RATE_24K = "audio/L16;rate=24000";
    public static final String RATE_32K = "audio/L16;rate=32000";
    public static final String RATE_48K = "audio/L16;rate=48000";

    /**
     * The exact rates getAuf recognizes; each maps to the RATE_ string with the same rate.
     */
    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_32K = 32000;
    public static final int SAMPLE_RATE_48K = 48000;

    public static final String HTTP_URL = "https://tts-http.example/fy/tts";
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final String TAG = "Protocol";
    public static final String TASK_ID = "app";
    public static final String PARAM_APPID = "app_id";
    public static final String PARAM_APPKEY = "app_key";
    public static final String REGEX = " ";

    public static final String SPEAKER_URL_TEMPLATE = "https://%s/vcns_config";
    public static final String UPLOAD_TEXT_URL_TEMPLATE = "https://%s/upload_full_text?request_id=";

    public static final String SPEAKER_URL = "https://speech-api.example/vcns_config";
    public static final String UPLOAD_TEXT_URL = "https://speech-api.example/upload_full_text?request_id=";

    /**
     * Produces one query value: null or a value made only of spaces gives an empty string,
     * anything else is encoded as UTF-8.
     */
    private static String URLEncode(String s) {
        if (s == null) {
            return "";
        }
        // Removes every ASCII space first, so "Android 13" is sent as "Android13" and never turns
        // into a plus sign from URLEncoder.
        String trimmed = s.replaceAll(" ", "");
        if (TextUtils.isEmpty(trimmed)) {
            return "";
        }
        try {
            return URLEncoder.encode(trimmed, "UTF-8");
        } catch (Exception ignored) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + s);
            // Falls back to the untrimmed input, spaces included.
            return s;
        }
    }
    // 通用调用 Query部分拼接
    public static StringBuilder queryString(Bundle bundle, String userId, String timestamp, boolean headerModel) {

        // A missing key reads as null, which URLEncode turns into an empty value such as "&rom=".
        String appId = bundle.getString("key_appid");
        String model = bundle.getString("key_model");
        String rom = bundle.getString("key_rom");
        String sysVer = bundle.getString("key_system_version");
        String product = bundle.getString("key_product");
        String appVer = bundle.getString("key_client_version");
        String pkgName = bundle.getString("key_package");
        String sdkVer = bundle.getString("key_sdk_version");
        String androidVersion = bundle.getString("key_android_version");
        String mfr = bundle.getString("key_mfr", "v");
        // Stays "1" when no Net factory is registered; otherwise it becomes "0" whenever the
        // network state reports no Wi-Fi.
        String netType = "1"; // default wifi
        String engineId = bundle.getString("key_engine_type");
        final INetFactory netFactory = (INetFactory)
                ModuleManager.getInstance().getFactory("Net");
        if (netFactory != null) {
            netType = netFactory.createNetworkState().isWifiConnected() ? "1" : "0";
        }

        // The result starts with "?" so it can follow a base URL directly, and the parameters are
        // appended in alphabetical order of their names.
        StringBuilder query = new StringBuilder("?");
        try {
            query.append("android_version=").append(URLEncode(androidVersion)); // 顺序可以改变
            // In header mode the app id travels in the authentication headers, so it is left out
            // of the query.
            if (!headerModel) {
                query.append("&appid=").append(URLEncode(appId));
            }
            query.append("&client_version=").append(URLEncode(appVer));
            query.append("&engineid=").append(URLEncode(engineId));
            // Defaults to true, so imei appears only when the bundle explicitly sets this flag to
            // false and the call is not in header mode.
            boolean userIdQueryRemove = bundle.getBoolean("key_url_did_remove", true);
            // 头部模式或移除设备标识时不传递 IMEI
            if (!headerModel && !userIdQueryRemove) {
                query.append("&imei=").append(URLEncode(userId));
            }
            query.append("&mfr=").append(URLEncode(mfr));
            query.append("&model=").append(URLEncode(model));
            query.append("&net_type=").append(URLEncode(netType));
            query.append("&package=").append(URLEncode(pkgName));
            query.append("&product=").append(URLEncode(product));
            query.append("&rom=").append(URLEncode(rom));
            query.append("&sdk_version=").append(URLEncode(sdkVer));
            query.append("&system_time=").append(URLEncode(timestamp));
            query.append("&system_version=").append(URLEncode(sysVer));
            // user_id is sent in every mode, while imei, which carries the same value, is
            // conditional.
            query.append("&user_id=").append(URLEncode(userId));
        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
            // A null result makes url() fall back to an empty query and skip signing.
            return null;
        }
        return query;
    }

    // ws URL 组装
    public static String url(Bundle bundle, String sign, String timestamp, boolean httpEncrpy, boolean defHost) {
        // The sign argument is used as the base URL prefix, not as a signature; httpEncrpy also
        // serves as header mode for queryString, and defHost decides whether key_ws_host may
        // replace the prefix. The user id is fetched once, so the query and the signed fields
        // carry the same value.
        String userId = getUserId();
        StringBuilder query = queryString(bundle, userId, timestamp, httpEncrpy);
        String appId = bundle.getString("key_appid");
        String appKey = bundle.getString("key_appkey");

        // A signature is added only outside header mode and only when both app id and app key are
        // present; otherwise the query has no nonce_str or sign.
        if (query != null && !httpEncrpy && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            // 签名
            final String[] queryArray = new String[5];
            queryArray[0] = "appid=" + appId;
            ISignTool signTool = (ISignTool)
                    ModuleManager.getInstance().getService("Security", bundle);
            final String packageName = bundle.getString("key_package");
            final String nonce = signTool.nonce(16);
            queryArray[1] = "nonce_str=" + nonce;
            queryArray[2] = "package=" + packageName;
            queryArray[3] = "system_time=" + timestamp;
            queryArray[4] = "user_id=" + userId;
            String signature = signTool.sign(queryArray, appKey);
            query.append("&nonce_str=").append(URLEncode(nonce)); // 顺序可以改变
            // The signature is appended without URL encoding.
            query.append("&sign=").append(signature);
        }
        String url = query != null ? query.toString() : "";
        String url1;
        if (defHost) {
            url1 = sign + url;
        } else {
            // key_ws_host is consulted only when defHost is false, and the sign prefix is used
            // when that key is absent.
            String wsHost = bundle.getString("key_ws_host", sign);
            url1 = wsHost + url;
        }
        // Sorting and character filtering act on the whole string, prefix included, after the
        // signature is in place.
        url1 = StringUtils.asciiSort(url1);
        return StringUtils.filterSpecialCharacters(url1);
    }

    // HTTP 合成请求参数
    public static String getHttpParams(Bundle bundle) {
        // Any exception, including the one raised when a null key_text reaches getBase64Text, is
        // logged at debug level and produces a null result.
        try {
            String text = bundle.getString("key_text");
            String appId = bundle.getString("key_appid");
            String appKey = bundle.getString("key_appkey");
            int aue = bundle.getInt("key_audio_encode", AUE_MP3);
            // A missing sample rate reads as 0, and getAuf maps that to the 16 kHz format.
            String auf = getAuf(bundle.getInt("key_sample_rate"));
            String vcn = bundle.getString("key_speaker", VCN_WOMEN);
            int speed = bundle.getInt("key_speed");
            int volume = bundle.getInt("key_volume");
            int pitch = bundle.getInt("key_pitch");
            String langType = bundle.getString("key_language", LANG_CHINA);
            // Without a taskid in the bundle, a fresh 32-character hex id is generated, so two
            // calls on the same bundle produce different task ids and signatures.
            String taskId = bundle.getString("taskid", getTaskId());
            String vaid = bundle.getString("key_vaid");
            String deviceId = bundle.getString("key_user_id");
            // vaid 优先作为设备标识
            if (!TextUtils.isEmpty(vaid)) {
                deviceId = vaid;
            }
            String model = bundle.getString("key_model");
            String sysVer = bundle.getString("key_system_version");
            String product = bundle.getString("key_product");
            String pkgName = bundle.getString("key_package");
            String sdkVer = bundle.getString("key_sdk_version");
            final INetFactory netFactory = (INetFactory)
                    ModuleManager.getInstance().getFactory("Net");
            if (netFactory != null) {
                netFactory.createNetworkState().isWifiConnected();
            }
            // The signature covers the Base64 text rather than the plain text, together with
            // nonce, device id, app id and task id, and the JSON below carries these same values.
            final String[] signArray = new String[5];
            ISignTool signTool = (ISignTool)
                    ModuleManager.getInstance().getService("Security", bundle);
            String nonce = signTool.nonce(16);
            String base64Text = getBase64Text(text);
            signArray[0] = "text=" + base64Text;
            signArray[1] = "nonce_str=" + nonce;
            signArray[2] = "deviceid=" + deviceId;
            signArray[3] = "appId=" + appId;
            signArray[4] = "taskid=" + taskId;
            String sign = signTool.sign(signArray, appKey, 1);
            // The JSON field names match the PROTOCOL_ constants, and appVer is filled from
            // key_sdk_version.
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("appId", appId);
            parameterJson.put("deviceid", deviceId);
            parameterJson.put("taskid", taskId);
            parameterJson.put("nonce_str", nonce);
            parameterJson.put("aue", aue);
            parameterJson.put("auf", auf);
            parameterJson.put("vcn", vcn);
            parameterJson.put("speed", speed);
            parameterJson.put("volume", volume);
            parameterJson.put("pitch", pitch);
            parameterJson.put("langType", langType);
            parameterJson.put("text", base64Text);
            parameterJson.put("encoding", "utf-8");
            parameterJson.put("sign", sign);
            parameterJson.put("sysVer", sysVer);
            parameterJson.put("product", product);
            parameterJson.put("model", model);
            parameterJson.put("appVer", sdkVer);
            parameterJson.put("app", pkgName);
            return parameterJson.toString();
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Builds the JSON start message for a streaming request from the bundle and the given text,
     * with the text Base64-encoded as UTF-8 without line wraps. Defaults are speed, volume and
     * pitch 50, encoding utf8, reg 2, rdn 0 and Opus audio. ent and emotion are added only when
     * non-empty, and sfl and business_info only when their keys exist. Any exception, such as a
     * null text, is logged and yields an empty string rather than null.
     */
    public static String getStartTtsParams(Bundle bundle, String text) {
        String requestId = bundle.getString("key_request_id", "");
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("rdn", bundle.getInt("key_rdn", 0));
            String ent = bundle.getString("key_engine_type");
            if (!TextUtils.isEmpty(ent)) {
                parameterJson.put("ent", ent);
            }
            byte[] base64Encode = Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            parameterJson.put("text", new String(base64Encode));
            parameterJson.put("encoding", bundle.getString("key_text_encoding", "utf8"));
            parameterJson.put("vcn", bundle.getString("key_speaker", "vivoHelper"));
            parameterJson.put("reg", bundle.getInt("key_reg", 2));
            parameterJson.put("speed", bundle.getInt("key_speed", DEF_SPEED));
            parameterJson.put("aue", bundle.getInt("key_audio_encode", AUE_OPUS));
            parameterJson.put("volume", bundle.getInt("key_volume", DEF_VOLUME));
            int sampleRate = bundle.getInt("key_sample_rate");
            parameterJson.put("auf", getAuf(sampleRate));
            parameterJson.put("pitch", bundle.getInt("key_pitch", DEF_PITCH));
            // containsKey is checked because getInt would return 0 for a missing key and send sfl
            // as 0.
            if (bundle.containsKey("key_sfl")) {
                int key_sfl = bundle.getInt("key_sfl");
                parameterJson.put("sfl", key_sfl);
            }
            if (bundle.containsKey("key_business_info")) {
                String businessInfo = bundle.getString("key_business_info");
                parameterJson.put("business_info", businessInfo);
            }
            String emotion = bundle.getString("key_emotion");
            if (!TextUtils.isEmpty(emotion)) {
                parameterJson.put("emotion", emotion);
            }
            // reqId is an empty string when the bundle holds no request id.
            parameterJson.put("reqId", requestId);
            String parameter = parameterJson.toString();
            LogUtil.d(TAG, "getStartTtsParams = " + parameter);
            return parameter;
        } catch (Exception e) {
            LogUtil.e(TAG, "getStartTtsParams error e =" + e.toString());
        }
        return "";
    }

    // auf相关配置：
    public static String getAuf(int sampleRate) {
        // Only the four listed rates match exactly; any other value, including 0 from a missing
        // key, gets the 16 kHz format, so 44100 yields audio/L16;rate=16000.
        String auf;
        switch (sampleRate) {
            case SAMPLE_RATE_16K:
                auf = RATE_16K;
                break;
            case SAMPLE_RATE_24K:
                auf = RATE_24K;
                break;
            case SAMPLE_RATE_32K:
                auf = RATE_32K;
                break;
            case SAMPLE_RATE_48K:
                auf = RATE_48K;
                break;
            default:
                auf = RATE_16K;
                break;
        }
        return auf;
    }

    /**
     * A random UUID with its dashes stripped, which leaves 32 hex characters.
     */
    private static String getTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Prefers key_user_id from the speech context, which is empty when unset. Without a context it
     * returns a new random id on every call.
     */
    private static String getUserId() {
        final SpeechConfig context = ModuleManager.getInstance().getSpeechContext();
        if (context != null) {
            return context.getStringOrDefault("key_user_id", "");
        } else {
            String random = UUID.randomUUID().toString().replace("-", "");
            LogUtil.e(TAG, "userId is ramdom !!!! " + random);
            return random;
        }
    }

    /**
     * Encodes the UTF-8 bytes without line breaks, so "hi" becomes "aGk="; a null text throws
     * NullPointerException.
     */
    public static String getBase64Text(String text) {
        byte[] textByte = text.getBytes(StandardCharsets.UTF_8);

        return Base64.encodeToString(textByte, Base64.NO_WRAP);
    }

    /**
     * appId 或 appKey 为空时返回空 Map；
     * 两者都存在时，返回鉴权信息 Header 集合和签名
     */
    public static LinkedHashMap<String, String> generateAuthHeaders(
            Bundle bundle, String path, String sortedUrlQueries, String timestamp) {
        // The map stays empty unless both app id and app key are non-empty, so callers can add its
        // entries in every case.
        LinkedHashMap<String, String> authHeadersMap = new LinkedHashMap<>();
        String appId = bundle.getString("key_appid");
        String accessKey = bundle.getString("key_appkey");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessKey)) {
            final ISignTool signTool = (ISignTool) ModuleManager.getInstance()
                    .getService("Security", bundle);
            // Asks for nonce(8) here, whereas the query signatures in url() and getHttpParams use
            // nonce(16).
            String nonce = signTool.nonce(8);
            //步骤1：拼接字符串
            String authHeadersString = "x-ai-gateway-app-id:" + appId +
                    '\n' + "x-ai-gateway-timestamp:" + timestamp +
                    '\n' + "x-ai-gateway-nonce:" + nonce;
            // The signing string joins six parts with newlines: method, path, sorted query, app
            // id, timestamp and the three header lines. With path /p, query q, app id A, timestamp
            // T and nonce N it reads
            // GET\n/p\nq\nA\nT\nx-ai-gateway-app-id:A\nx-ai-gateway-timestamp:T\nx-ai-gateway-nonce:N.
            String[] signingSourceStrings = {"GET", path, sortedUrlQueries,
                    appId, timestamp, authHeadersString};
            StringBuilder builder = new StringBuilder(96);
            for (int i = 0; i < signingSourceStrings.length; i++) {
                if (i > 0) {
                    builder.append("\n");
                }
                String value = signingSourceStrings[i];
                // A null part adds no text, but its separator is still written, so the string
                // always has six newline-separated parts.
                if (value != null) {
                    builder.append(value);
                }
            }
            // The raw signature bytes from generateSignature are Base64-encoded without line
            // breaks.
            String signature = Base64.encodeToString(
                    signTool.generateSignature(accessKey, builder.toString()), Base64.NO_WRAP);

            //步骤2：构建字符串
            String signedHeaders = "x-ai-gateway-app-id;" +
                    "x-ai-gateway-timestamp;x-ai-gateway-nonce;";
            // LinkedHashMap keeps this insertion order, so callers iterating the keys add the
            // headers in this order.
            authHeadersMap.put("X-AI-GATEWAY-APP-ID", appId);
            authHeadersMap.put("X-AI-GATEWAY-TIMESTAMP", timestamp);
            authHeadersMap.put("X-AI-GATEWAY-NONCE", nonce);
            // Drops the trailing semicolon, which leaves the three lower-case header names
            // separated by single semicolons.
            authHeadersMap.put("X-AI-GATEWAY-SIGNED-HEADERS", signedHeaders.substring(0, signedHeaders.length() - 1));
            authHeadersMap.put("X-AI-GATEWAY-SIGNATURE", signature);
            final SpeechConfig speechContext = ModuleManager.getInstance().getSpeechContext();
            if (speechContext != null) {
                speechContext.isInitialized();
            }
        }
        return authHeadersMap;

    }
}
