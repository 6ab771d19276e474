/*
 * Builds what the online ASR client sends: the WebSocket URL, the gateway auth headers, the JSON
 * "started" message and the JSON hotword message. buildWsUrl gets a user id from getUserId and a
 * query from buildQuery, which passes each value through encodeParam, then may append a nonce and
 * signature from the Security service. buildStartParams joins the JSON from buildAsrInfo and
 * buildTtsInfo with the request fields. buildAuthHeaders signs a fixed request line with the app
 * key. Every input is read from a Bundle using "key_*" names.
 */
package com.vivo.speechsdk.module.asronline.connection;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrProtocol {
    public static final String AUDIO_SOURCE = "audio_source";
    public static final String CANDIDATE = "candidate";
    public static final String ROLE_TYPE = "roletype";
    public static final String ACTION = "action";
    public static final String STARTED = "started";

    public static final String RESULT = "result";
    public static final String ERROR = "error";

    public static final String HOTWORD = "hotword";
    public static final String TYPE = "type";
    public static final String ASR = "asr";
    public static final String NLU = "nlu";
    public static final String TTS = "tts";
    public static final String AST = "ast";

    public static final String REQUEST_ID = "request_id";
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String NLU_INFO = "nlu_info";
    public static final String DESC = "desc";
    public static final String SID = "sid";
    public static final String TEXT = "text";
    public static final String VAD_CODE = "vad_code";
    public static final String IS_LAST = "is_last";
    public static final String IS_FINISH = "is_finish";
    public static final String SPACE = " ";
    public static final String TC = "tc";
    public static final String SELF_TTS = "selftts";
    public static final String SPEAKER = "speaker";

    public static final String SPEED = "speed";
    public static final String START_MARK = "--start--";
    public static final String END_MARK = "--end--";
    public static final String SELF_TTS_ID = "selftts_id";
    public static final String CLOSE_MARK = "--close--";
    private static final String TAG = "Protocol";
    public static final String AUDIO_CODE = "audio_code";
    public static final String KEEPALIVE = "keepalive";
    /**
     * When VAD is turned off, this value is sent as end_vad_time in place of the caller's
     * key_vad_end_time.
     */
    public static final int MAX_VAD_END_TIME = 36000000;

    public static final String ASR_INFO = "asr_info";
    public static final String HOTWORD_INFO = "hotword_info";
    public static final String BUSINESS = "business";
    public static final String TTS_INFO = "tts_info";
    public static final String BUSINESS_INFO = "business_info";

    public static final String TYPE_PARAM = "type";
    public static final String REQUEST_ID_PARAM = "request_id";
    public static final String MODE = "mode";
    public static final String AUDIO_TYPE = "audio_type";
    public static final String FRONT_VAD_TIME = "front_vad_time";
    public static final String END_VAD_TIME = "end_vad_time";
    public static final String CHINESE_TO_DIGITAL = "chinese2digital";
    public static final String PUNCTUATION = "punctuation";
    public static final String ENG_PGS_NUM = "eng_pgsnum";
    public static final String PINYIN = "pinyin";
    public static final String LANG = "lang";
    public static final String TARGET_LANG = "target_lang";
    public static final String CHINESE_TYPE = "chinese_type";
    public static final String NLU_INFO_PARAM = "nlu_info";

    public static final String NBEST = "nbest";
    public static final String SCENE = "scene";

    /**
     * Returns null if encoding throws, and buildWsUrl then uses the bare host. With isHeader true,
     * the query leaves out imei, the appid or business_name, and the ability flags.
     */
    private static StringBuilder buildQuery(Bundle params, String userId, String systemTime, boolean isHeader) {
        StringBuilder builder = new StringBuilder();
        String appId = params.getString("key_appid");
        String model = params.getString("key_model");
        String rom = params.getString("key_rom");
        String osVersion = params.getString("key_system_version");
        String product = params.getString("key_product");
        String version = params.getString("key_client_version");
        String packageName = params.getString("key_package");
        String version1 = params.getString("key_sdk_version");
        String androidVersion = params.getString("key_android_version");
        String engineId = params.getString("key_engine_type");
        boolean enableUserId = params.getBoolean("key_keep_user_data_enable", true);

        String userInfo = enableUserId ? "1" : "0";

        // net_type is "1" when no Net factory is registered or Wi-Fi is connected, and "0"
        // otherwise.
        String netType = "0";
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        if (netFactory == null) {
            netType = "1";
        } else {
            if (netFactory.createNetworkState().isWifiConnected()) {
                netType = "1";
            }
        }

        try {
            builder.append("?android_version=").append(encodeParam(androidVersion));
            builder.append("&client_version=").append(encodeParam(version));
            builder.append("&engineid=").append(encodeParam(engineId));
            // key_url_did_remove defaults to true, so imei is added only when the caller sets it
            // to false and this is not a header query.
            boolean isSkipImei = params.getBoolean("key_url_did_remove", true);
            if (!isHeader && !isSkipImei) {
                builder.append("&imei=").append(encodeParam(userId));
            }
            builder.append("&model=").append(encodeParam(model));
            builder.append("&net_type=").append(encodeParam(netType));

            builder.append("&package=").append(encodeParam(packageName));
            builder.append("&product=").append(encodeParam(product));
            builder.append("&rom=").append(encodeParam(rom));
            builder.append("&sdk_version=").append(encodeParam(version1));
            builder.append("&system_time=").append(encodeParam(systemTime));
            builder.append("&system_version=").append(encodeParam(osVersion));
            builder.append("&user_id=").append(encodeParam(userId));
            builder.append("&user_info=").append(encodeParam(userInfo));
            if (!isHeader) {
                String businessName = params.getString("key_business_name");
                // With no appid, the business name is sent under business_name, appended without
                // going through encodeParam; otherwise the encoded appid is sent under appid.
                if (TextUtils.isEmpty(appId)) {
                    builder.append("&business_name=");
                    appId = businessName;
                } else {
                    builder.append("&appid=");
                    appId = encodeParam(appId);
                }
                builder.append(appId);
                // These fixed ability flags are the asr, tts and nlu values that
                // AsrConnectionPolicy compares between URIs.
                builder.append("&asr=1" + "&tts=0" + "&nlu=0");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "encode url error", e);
            builder = null;
        }
        return builder;
    }

    /**
     * Returns null when key_asr_tc_enable is false or JSON fails; defaults are speed 50, selftts 0
     * and audio code "opus-wb".
     */
    private static JSONObject buildTtsInfo(Bundle bundle) {
        JSONObject ttsInfo = new JSONObject();
        try {
            if (!bundle.getBoolean("key_asr_tc_enable", false)) {
                return null;
            }
            int speed = bundle.getInt("key_speed", 50);
            boolean isSelfTts = bundle.getBoolean("key_selftts_enable",
                    false);
            int selfTtsInt = isSelfTts ? 1 : 0;
            String audioCode = bundle.getString("key_tts_audio_code", "opus-wb");
            String selfTtsId = bundle.getString("key_selftts_id");
            String speaker = bundle.getString("key_speaker");
            ttsInfo.put(SELF_TTS, selfTtsInt);
            ttsInfo.put(SPEED, speed);
            // The RuntimeException is not caught by the JSONException handler here or in
            // buildStartParams, so it reaches the caller.
            if (TextUtils.isEmpty(speaker)) {
                throw new RuntimeException("you must set speaker" );
            }
            ttsInfo.put(SPEAKER, speaker);
            if (!TextUtils.isEmpty(selfTtsId)) {
                ttsInfo.put(SELF_TTS_ID, selfTtsId);
            }
            ttsInfo.put(AUDIO_CODE, audioCode);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getTtsInfo error e =" + e.toString());
            ttsInfo = null;
        }
        return ttsInfo;
    }

    /**
     * Produces {"type":"hotword","hotword_info":{"business":{"hotWord":...}}}, or "" when there
     * are no hotwords or the JSON fails.
     */
    public static String buildHotwordProtocol(Bundle bundle) {
        try {
            String hotWords = new HotWordStrategy().getHotWords(bundle, "ENGINE_TC", false, null);
            if (TextUtils.isEmpty(hotWords)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TYPE, HOTWORD);
            JSONObject hotWordInfo = new JSONObject();
            JSONObject business = new JSONObject();
            business.put("hotWord", hotWords);
            hotWordInfo.put(BUSINESS, business);
            jsonObject.put(HOTWORD_INFO, hotWordInfo);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "hotwordProtocol error e =" + e.toString());
            return "";
        }
    }

    /**
     * Returns "" on a JSON error. The "started" message carries type, mode (default 1) and
     * request_id. asr_info and tts_info are included only when their builders return non-null.
     */
    public static String buildStartParams(Bundle bundle) {
        try {
            String requestId = bundle.getString("key_request_id");
            int mode = bundle.getInt("key_request_mode", 1);
            String businessInfo = bundle.getString("key_business_info");
            String nluInfo = bundle.getString("key_nlu_info");

            JSONObject jsObj = new JSONObject();
            jsObj.put("type", "started");
            jsObj.put("mode", mode);
            jsObj.put("request_id", requestId);

            JSONObject asrInfo = buildAsrInfo(bundle);
            if (asrInfo != null) {
                jsObj.put("asr_info", asrInfo);
            }
            JSONObject ttsInfo = buildTtsInfo(bundle);

            if (ttsInfo != null) {
                jsObj.put("tts_info", ttsInfo);
            }
            // With org.json, putting a null value removes the key, so a missing nlu_info or
            // business_info is left out of the message.
            jsObj.put("nlu_info", nluInfo);
            jsObj.put("business_info", businessInfo);
            return jsObj.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "getStartAsrParams error e =" + e.toString());
            return "";
        }
    }

    /**
     * The host comes from key_ws_host, or defaultHost when that is not set. If buildQuery returns
     * null, the URL is just the host. The joined URL is passed through StringUtils.asciiSort and
     * then filterSpecialCharacters, and that result is returned.
     */
    public static String buildWsUrl(final Bundle params, String systemTime, boolean isHeader
            , String defaultHost) {
        final String imei = getUserId();
        String appId = params.getString("key_appid");
        String appKey = params.getString("key_appkey");
        StringBuilder query = buildQuery(params, imei, systemTime, isHeader);
        if (query != null) {
            // The signature is added only for a non-header URL with both appid and appkey set.
            if (!isHeader && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                // 添加签名信息
                ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService("Security",
                        params);
                String packageName = params.getString("key_package");
                String nonceStr = signTool.nonce(16);
                String encodeNonceStr = encodeParam(nonceStr);
                // The signed strings use the raw nonce, while the query carries its URL-encoded
                // form.
                String sign = signTool.sign(
                        new String[] {"appid=" + appId, "nonce_str=" + nonceStr,
                                "package=" + packageName, "system_time=" + systemTime,
                                "user_id=" + imei}, appKey);
                query.append("&nonce_str=" + encodeNonceStr + "&sign=" + sign);
            }
        }

        String paramsStr = query != null ? query.toString() : "";
        String host = params.getString("key_ws_host", defaultHost);
        String url = host + paramsStr;
        String sortUrl = StringUtils.asciiSort(url);
        LogUtil.v(TAG, sortUrl);
        return StringUtils.filterSpecialCharacters(sortUrl);
    }


    /**
     * Returns "" for null, empty or all-space input. Otherwise it removes every space and
     * URL-encodes the rest as UTF-8, e.g. "Android 12" becomes "Android12". If encoding throws, it
     * returns the input unchanged.
     */
    private static String encodeParam(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            String tStr = s.replaceAll(" ", "");
            if (TextUtils.isEmpty(tStr)) {
                return "";
            }
            return URLEncoder.encode(tStr, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "UnsupportedEncoding  | " + (s == null ? "null" : s));
        }
        return s;
    }

    /**
     * Falls back to defaultUrl when newUrl is empty, and to defaultUrl's host when newUrl has
     * none. For example, "abc" parses with no host, so the default host is used.
     */
    public static String parseHost(String newUrl, String defaultUrl) {
        String url = newUrl;
        if (TextUtils.isEmpty(newUrl)) {
            url = defaultUrl;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            host = Uri.parse(defaultUrl).getHost();
        }
        return host;
    }

    /**
     * Reads key_user_id from the speech context, defaulting to "". With no context, it makes a new
     * random 32-character hex id on each call, so two calls differ.
     */
    private static String getUserId() {
        String userId = "";
        SpeechConfig speechSdk = ModuleManager.getInstance().getSpeechContext();
        if (speechSdk != null) {
            userId = speechSdk.getStringOrDefault("key_user_id", "");
        } else {
            userId = UUID.randomUUID().toString().replace("-", "");
            LogUtil.e(TAG, "userId is ramdom !!!! " + userId);
        }
        return userId;
    }


    //构造请求头
    public static LinkedHashMap<String, String> buildAuthHeaders(Bundle params,
                                                                 String host,
                                                                 String timestamp) {
        // The LinkedHashMap keeps the headers in the order they are put.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        String appId = params.getString("key_appid");
        String appKey = params.getString("key_appkey");

        // If appid, appkey or host is empty, the method returns an empty map and does no signing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(host)) {
            return headers;
        }

        ISignTool signTool = (ISignTool) ModuleManager.getInstance().getService("Security", params);
        String nonceStr = signTool.nonce(8);
        // The message is three "name:value" lines joined by "\n", holding the app id, the
        // timestamp and an 8-character nonce.
        String message = new StringBuilder()
                .append("x-ai-gateway-app-id").append(":").append(appId)
                .append("\n").append("x-ai-gateway-timestamp").append(":").append(timestamp)
                .append("\n").append("x-ai-gateway-nonce").append(":").append(nonceStr)
                .toString();

        String reqMethod = "GET";
        String reqPath = "/asr/v2";
        String authType = "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce";

        //构造待签名字符串
        String[] elements = new String[]{
                reqMethod,
                reqPath,
                host,
                appId,
                timestamp,
                message
        };

        // The six elements are joined with "\n" into the string to sign. A null element adds
        // nothing, but its separator is still written, so the line count stays fixed.
        StringBuilder builder = new StringBuilder(elements.length * 32);
        int len = elements.length;
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                builder.append("\n");
            }

            String element = elements[i];
            if (element != null) {
                builder.append(element);
            }
        }
        String toSign = builder.toString();

        headers.put("X-AI-GATEWAY-APP-ID", appId);
        headers.put("X-AI-GATEWAY-TIMESTAMP", timestamp);
        headers.put("X-AI-GATEWAY-NONCE", nonceStr);
        headers.put("X-AI-GATEWAY-SIGNED-HEADERS", authType);
        // The signature bytes from generateSignature(appKey, toSign) are Base64-encoded with
        // NO_WRAP, so the header value has no line breaks.
        String sign = Base64.encodeToString(signTool.generateSignature(appKey, toSign),
                Base64.NO_WRAP);
        headers.put("X-AI-GATEWAY-SIGNATURE", sign);

        SpeechConfig speechContext = ModuleManager.getInstance().getSpeechContext();
        if (speechContext != null) {
            speechContext.isInitialized();
        }
        return headers;
    }


    /**
     * Returns null on a JSON error, and buildStartParams then leaves asr_info out.
     */
    private static JSONObject buildAsrInfo(Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 默认就是true
            boolean vadEnable = bundle.getBoolean("key_vad_enable", true);
            jsonObject.put(FRONT_VAD_TIME, bundle.getInt("key_vad_front_time"));
            // Bundle.getInt returns 0 for a missing key, so with VAD on and no key_vad_end_time
            // the message sends 0.
            int endVadTime = vadEnable ? bundle.getInt("key_vad_end_time") : MAX_VAD_END_TIME;
            jsonObject.put(END_VAD_TIME, endVadTime);
            String audioType = bundle.getString("key_audio_stream_type", "opus");
            jsonObject.put(AUDIO_TYPE, audioType);
            boolean chineseToDigital = bundle.getBoolean("key_chinese_to_digital", true);
            int c2d = chineseToDigital ? 1 : 0;
            jsonObject.put(CHINESE_TO_DIGITAL, c2d);
            jsonObject.put(PUNCTUATION, bundle.getInt("key_punctuation"));
            // eng_pgsnum is sent only when the key is present and positive.
            if (bundle.containsKey("key_eng_pgsnum")) {
                int engPgsNum = bundle.getInt("key_eng_pgsnum");
                if (engPgsNum > 0) {
                    jsonObject.put(ENG_PGS_NUM, engPgsNum);
                }
            }

            boolean pinyinEnable = bundle.getBoolean("key_pinyin");
            int pinyin = pinyinEnable ? 1 : 0;
            jsonObject.put(PINYIN, pinyin);
            jsonObject.put(LANG, bundle.getString("key_language", "cn"));
            jsonObject.put(TARGET_LANG, bundle.getString("key_target_language", ""));
            boolean chineseTypeEnable = bundle.getBoolean("key_traditional_cn", false);
            int chineseType = chineseTypeEnable ? 1 : 0;
            jsonObject.put(CHINESE_TYPE, chineseType);

            // nbest, scene and audio_source are left out unless they are set to a positive count,
            // a non-empty string or a non-zero value.
            int nbest = bundle.getInt("key_nbest_num", 0);
            if (nbest >= 1) {
                jsonObject.put(NBEST, nbest);
            }
            String scene = bundle.getString("key_scene");
            if (!TextUtils.isEmpty(scene)) {
                jsonObject.put(SCENE, scene);
            }
            int audioFrom = bundle.getInt("key_audio_from", 0);
            if (audioFrom != 0) {
                jsonObject.put(AUDIO_SOURCE, audioFrom);
            }
            int candidate = bundle.getInt("key_candidate", 0);
            jsonObject.put(CANDIDATE, candidate);
            // This reads the same key_asr_tc_enable flag that decides whether buildTtsInfo returns
            // any tts_info.
            boolean tc = bundle.getBoolean("key_asr_tc_enable", false);
            jsonObject.put(TC, tc ? 1 : 0);
            // roletype defaults to enabled, so it is sent as 1 unless the caller sets the key to
            // false.
            boolean roleType = bundle.getBoolean("key_separation_roles_enable", true);
            jsonObject.put(ROLE_TYPE, roleType ? 1 : 0);
            return jsonObject;
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAsrInfo error e =" + e.toString());
            return null;
        }
    }

}
