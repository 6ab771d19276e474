/*
 * Uploads a hot-word list to a server as an encrypted form post and reports the outcome to an
 * UpdateHotwordListener. upload queues an UploadTask on the thread pool. The task asks
 * HotWordStrategy for the word string, copies its listener and bundle into this instance's fields,
 * then calls postHotWords, which sends synchronously and ends in onSuccess or notifyUploadFailure.
 * Those two fields are shared by every task run on the same uploader, and later steps read them,
 * so they must be set before posting. The deprecated uploadHotWords path dedupes and caches the
 * list itself and sends asynchronously through UploadCallback.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.SingleThreadPool;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;
import com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoResult;
import com.vivo.speechsdk.common.utils.security.RandomAesKeyCryptoUtil;
import com.vivo.speechsdk.common.utils.security.RsaUtils;
import com.vivo.speechsdk.module.api.asr.HotWordStrategy;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.ReqBody;
import com.vivo.speechsdk.module.api.net.Resp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordUploader {

    private static final String LOG_TAG = "HotwordService";
    private static final String KEY_HOT_WORD = "hot_word";
    private static final String KEY_HOT_WORD_RESULT = "hot_word_result";
    private static final String DEFAULT_UPLOAD_URL = "https://hotword.example/datacollect/upload";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String PARAMS_FORMAT = "imei=%s&vaid=%s&sysVer=%s&model=%s&product=%s&appVer=%s&type=2&dataInfo=%s&encAesKey=%s&userId=%s&flag=%s";

    /**
     * Limits used only by uploadHotWords: at most 2000 distinct words, each at most 15 characters
     * long.
     */
    private static final int MAX_HOT_WORD_COUNT = 2000;
    private static final int MAX_HOT_WORD_LENGTH = 15;
    private static final String KEY_RESULT_CODE = "code";

    /**
     * Set by UploadTask through setListener; each new task overwrites it, and every later success
     * or failure report goes to whichever listener was set last.
     */
    private UpdateHotwordListener listener;

    /**
     * Parameters of the latest task; buildUploadParams reads device and user fields from it and
     * notifyUploadFailure reads key_engine_hash_code, so it must be set before either runs.
     */
    private Bundle bundle;

    /**
     * 多线程上传场景
     */
    public void upload(Bundle bundle, final UpdateHotwordListener updateHotwordListener) {
        // A null bundle is dropped silently: no task is queued and the listener is not called
        // here.
        if (bundle == null) {
            return;
        }

        SingleThreadPool.getInstance().execute(new UploadTask(bundle, updateHotwordListener));
    }

    public class UploadTask implements Runnable {

        final Bundle bundle;
        final UpdateHotwordListener listener;

        public UploadTask(Bundle bundle, UpdateHotwordListener listener) {
            this.bundle = bundle;
            this.listener = listener;
        }

        @Override
        public void run() {
            HotWordStrategy hotWordStrategy = new HotWordStrategy();
            boolean isForceUpdate = this.bundle.getBoolean("key_force_update", false);
            String result = hotWordStrategy.getHotWords(bundle, "ENGINE_ONLINE", isForceUpdate, listener);
            // An empty result means there is nothing to send, and this method returns without
            // calling the listener itself.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // key_server_url replaces the default endpoint only when the bundle contains that key.
            String url = DEFAULT_UPLOAD_URL;
            if (bundle.containsKey("key_server_url")) {
                url = bundle.getString("key_server_url");
            }

            // The outer fields must be set before postHotWords, because it and the methods it
            // calls read them rather than this task's own copies.
            setListener(HotWordUploader.this, listener);
            setBundle(HotWordUploader.this, bundle);
            postHotWords(result, url);
        }
    }

    @Deprecated
    private void uploadHotWords(String[] words, String url, boolean forceUpdate) {
        List<String> orginList = new ArrayList(Arrays.asList(words));
        // Passing through a HashSet removes duplicate words but loses the input order.
        List<String> dataList = new ArrayList(new HashSet(orginList));

        Iterator<String> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            String data = iterator.next();
            if (TextUtils.isEmpty(data) || data.length() > MAX_HOT_WORD_LENGTH) {
                iterator.remove();
            }
        }

        // Truncation runs after dedup in set iteration order, so which words survive past 2000
        // does not follow the caller's order.
        if (dataList.size() > MAX_HOT_WORD_COUNT) {
            dataList.subList(MAX_HOT_WORD_COUNT, dataList.size()).clear();
        }

        // Sorting makes the JSON text independent of set order, so the same words match the cached
        // string next time; e.g. {"b","a","b",""} loses the duplicate and the empty word and ends
        // as ["a","b"].
        String[] tempSetArr = dataList.toArray(new String[0]);
        Arrays.sort(tempSetArr);

        String str = "";
        try {
            str = new JSONArray(tempSetArr).toString();
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "JSONException");
        }

        if (TextUtils.isEmpty(str)) {
            if (listener != null) {
                listener.onError(SpeechError.ERROR_HOT_WORD_PARAMS_INVAILD, null);
            }
            return;
        }
        LogUtil.d(LOG_TAG, "old upload hot word is::" + str);

        // When the list matches the cached one, the network is skipped only if the last upload
        // succeeded and forceUpdate is false; otherwise the same list is sent again.
        if (str.equals(SpUtil.getInstance().get(KEY_HOT_WORD))) {
            boolean lastUpdateResult = SpUtil.getInstance().get(KEY_HOT_WORD_RESULT, false);
            LogUtil.i(LOG_TAG, "forceUpdate = " + forceUpdate + " lastUpdateResult = " + lastUpdateResult);
            if (!forceUpdate && lastUpdateResult) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
        } else {
            // 热词列表不同，保存该热词列表，并上传该热词列表
            SpUtil.getInstance().save(KEY_HOT_WORD, str);
        }

        // The success flag is cleared before sending, so a failed or unfinished upload leaves it
        // false; UploadCallback sets it to true only on a code of 0.
        SpUtil.getInstance().save(KEY_HOT_WORD_RESULT, false);

        String params = buildUploadParams(str);
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(LOG_TAG, "params is null");
            if (listener != null) {
                listener.onError(SpeechError.ERROR_HOT_WORD_ENCRYPT_FAILED, null);
            }
            return;
        }

        INetFactory netFactory = (INetFactory) ModuleManager.getInstance()
                .getFactory("Net");
        // 构建请求体
        Req req = new Req.Builder()
                .url(url)
                .post(new ReqBody(CONTENT_TYPE_FORM, params))
                .build();

        // Asynchronous: the outcome arrives in UploadCallback, not in this method.
        netFactory.createHttpClient().request(req, new UploadCallback());
    }

    /**
     * Reports ERROR_HOT_WORD_UPDATE_FAILED to the listener and records the same code through
     * HotWordStrategy.updateUploadFlag for the engine hash code taken from the shared bundle.
     */
    public void notifyUploadFailure() {
        if (listener != null) {
            listener.onError(SpeechError.ERROR_HOT_WORD_UPDATE_FAILED, null);
        }
        HotWordStrategy.updateUploadFlag("ENGINE_ONLINE", SpeechError.ERROR_HOT_WORD_UPDATE_FAILED, "", bundle.getInt("key_engine_hash_code"));
    }

    /**
     * 热词上传
     */
    public void postHotWords(String hotWords, String serverUrl) {
        // A null or empty result here means hotWords was null or the encryption result lacked a
        // part.
        String params = buildUploadParams(hotWords);
        if (TextUtils.isEmpty(params)) {
            LogUtil.w(LOG_TAG, "params is null");
            if (listener != null) {
                listener.onError(SpeechError.ERROR_HOT_WORD_ENCRYPT_FAILED, null);
            }
            return;
        }
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance()
                .getFactory("Net");

        Req req = new Req.Builder()
                .url(serverUrl)
                .post(new ReqBody(CONTENT_TYPE_FORM, params))
                .build();

        // Blocking call, which is why UploadTask runs this method on the pool rather than the
        // caller's thread.
        Resp resp = netFactory.createHttpClient().request(req);

        if (resp == null) {
            LogUtil.w(LOG_TAG,  "response is null ");
            notifyUploadFailure();
            return;
        }

        if (!resp.isSuccessful()) {
            LogUtil.w(LOG_TAG, "response code | " + resp.code() + " msg::" + resp.message());
            notifyUploadFailure();
            return;
        }

        // An empty body skips parsing and falls through to the failure report at the end of the
        // method.
        String body = resp.body() != null ? resp.body().string() : "";
        if (!TextUtils.isEmpty(body)) {
            LogUtil.v(LOG_TAG, "response body | " + body);
            JSONObject object = null;
            try {
                object = new JSONObject(body);
            } catch (JSONException e) {
                LogUtil.e(LOG_TAG, "json error msg::" + e.getMessage(), e);
            }
            if (object == null) {
                LogUtil.e(LOG_TAG, "res is null");
                notifyUploadFailure();
                return;
            }
            // optInt yields 0 when code is missing or not numeric, so such a body counts as
            // success; any other value falls through to the failure report.
            int code = object.optInt(KEY_RESULT_CODE);
            if (code == 0) {
                if (listener != null) {
                    listener.onSuccess();
                }
                // Records result code 0 for the engine hash code from the bundle.
                HotWordStrategy.updateUploadFlag("ENGINE_ONLINE", 0, "", bundle.getInt("key_engine_hash_code"));
                return;
            }
        }

        notifyUploadFailure();
    }

    /**
     * Handles the asynchronous response of uploadHotWords; on success it saves the flag into
     * SpUtil instead of calling updateUploadFlag.
     */
    public class UploadCallback implements Callback {

        @Override
        public void onFailure(Req req, int i, String s) {
            LogUtil.e(LOG_TAG, "onFailure code : " + i + " msg " + s);
            notifyUploadFailure();
        }

        @Override
        public void onResponse(Req req, Resp resp) {
            if (!resp.isSuccessful()) {
                LogUtil.w(LOG_TAG, "response code | " + resp.code());
                notifyUploadFailure();
                return;
            }

            if (resp.body() == null) {
                notifyUploadFailure();
                return;
            }

            String body = resp.body().string();
            if (TextUtils.isEmpty(body)) {
                LogUtil.w(LOG_TAG, "body is null 0");
                notifyUploadFailure();
                return;
            }

            LogUtil.v(LOG_TAG, "body | " + body);
            JSONObject object = null;
            try {
                object = new JSONObject(body);
            } catch (JSONException e) {
                LogUtil.e(LOG_TAG, "json error msg::" + e.getMessage(), e);
            }
            // An unparseable body ends here without notifying the listener, and the stored flag
            // stays false from before the send.
            if (object == null) {
                return;
            }

            int code = object.optInt(KEY_RESULT_CODE);
            if (code == 0) {
                // Update the results of the last call
                SpUtil.getInstance().save(KEY_HOT_WORD_RESULT, true);
                if (getListener(HotWordUploader.this) != null) {
                    getListener(HotWordUploader.this).onSuccess();
                }
                LogUtil.d(LOG_TAG, "upload hot word success online");
                return;
            }
            notifyUploadFailure();
        }
    }

    /**
     * Static accessors that let the inner classes reach the shared fields of a given uploader.
     */
    public static void setListener(HotWordUploader updater, UpdateHotwordListener listener) {
        updater.listener = listener;
    }

    public static void setBundle(HotWordUploader updater, Bundle bundle) {
        updater.bundle = bundle;
    }

    public static UpdateHotwordListener getListener(HotWordUploader updater) {
        return updater.listener;
    }

    /**
     * 构建热词上传链接
     */
    private String buildUploadParams(String result) {
        // Returns null for null input or when any part of the encryption result is missing;
        // callers report null as ERROR_HOT_WORD_ENCRYPT_FAILED.
        if (result == null) {
            return null;
        }

        // Encrypts the default-charset bytes of the text with a public key decoded from the
        // embedded Base64 text; the result carries encrypted data, an encrypted key and a flag.
        RandomAesKeyCryptoResult aesKeyCryptoResult = RandomAesKeyCryptoUtil.encrypt(result.getBytes(), RsaUtils.readRSAPublicKey(Base64.decode("MIGfMA0GCSlLQVh5MULDLOEYI5KQKGOVfWOQjZOjcDYYhiB7BiiIbotVUYxM17Im6wH8rkL61zZezHu0/ZUZRkm1sKWP87xQSRLFomoBj+sQi/LWOyo6aGdNXWG2qT5VJ5tg6hsHNDa5FUC2S29xF/5ZeCgJ03V2hkVLGNR+dbRmL2010t65gXJWpMLawEvXdjInc15VeaQJg68r9sMYSNOD", Base64.NO_WRAP)));

        if (aesKeyCryptoResult.getEncryptedData() == null) {
            return null;
        } else if (aesKeyCryptoResult.getEncryptedKey() == null) {
            return null;
        } else if (aesKeyCryptoResult.getFlag() == null) {
            return null;
        }

        // Base64.DEFAULT wraps its output in lines and ends it with a newline; urlEncode
        // percent-encodes those newlines, so they reach the server inside each value.
        String cryptoHotWords = Base64.encodeToString(aesKeyCryptoResult.getEncryptedData(), Base64.DEFAULT);
        String cryptoKey = Base64.encodeToString(aesKeyCryptoResult.getEncryptedKey(), Base64.DEFAULT);
        String flag = Base64.encodeToString(aesKeyCryptoResult.getFlag(), Base64.DEFAULT);

        String userId = bundle.getString("key_user_id");
        String imei = bundle.getString("key_did");
        String vaid = bundle.getString("key_vaid");
        String model = bundle.getString("key_model");

        // Fills PARAMS_FORMAT in order: device id as imei, vaid, system version, model, product,
        // client version, encrypted words as dataInfo, encAesKey, userId and flag, with type fixed
        // at 2; missing bundle strings become empty values.
        return String.format(PARAMS_FORMAT,
                urlEncode(imei),
                urlEncode(vaid),
                urlEncode(bundle.getString("key_system_version")),
                urlEncode(model),
                urlEncode(bundle.getString("key_product")),
                urlEncode(bundle.getString("key_client_version")),
                urlEncode(cryptoHotWords),
                urlEncode(cryptoKey),
                urlEncode(userId),
                urlEncode(flag));
    }

    /**
     * 使用UTF-8编码
     */
    private static String urlEncode(String data) {
        // Null or empty input gives an empty string, so the parameter still appears in the form
        // with no value.
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        String encodeStr = "";
        try {
            // Encodes form-style, so a space becomes + while + and / in Base64 text become %2B and
            // %2F.
            encodeStr = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(LOG_TAG, "UnsupportedEncoding  | " + (data == null ? "null" : data));
            // Falls back to the unencoded text if UTF-8 is unsupported.
            return data;
        }
        return encodeStr;
    }
}
