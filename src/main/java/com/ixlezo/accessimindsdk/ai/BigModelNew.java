/*
 * Builds a static registry of AiClient instances, one per feature key, from a JSON config (the
 * ai_config string resource by default) and routes image and text requests for a feature to its
 * client, turning replies into OcrResult callbacks. init must run before check or recognition,
 * which treat a key without a client as unavailable. When the central manager's active provider is
 * "gemma", each enabled feature gets a CentralLocalAiClient that hands calls to AiCentralManager;
 * otherwise a feature needs base_url, key and model. The recognizeImage variants run gateway calls
 * on an AsyncTaskX and hand off to main2 on a null result or an error.
 */
package com.ixlezo.accessimindsdk.ai;

import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.AiClient;
import com.ixlezo.accessimind.ai.AmAiGatewayHeader;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.ai.OcrResult.OCRListener;
import com.ixlezo.accessimind.ai.OcrResult.OcrItem;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.ai.local.LocalGemmaRuntime;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.Reporter;
import app.report.ReporterFactory;
import com.google.gson.JsonArray;

public class BigModelNew {
    private final static Reporter log = ReporterFactory.create(BigModelNew.class);

    public static final String NewQuestion = "Resmi ayrıntılı olarak Türkçe açıkla.";

    public static String MyQuestion = "Resmi Türkçe olarak açıkla.";

    /**
     * Feature key to client, shared by all static methods; init clears and refills it.
     */
    private static final HashMap<String, AiClient> mAiClient = new HashMap<>();

    public BigModelNew(String s) {}

    public static AiClient getAiClient(String key) {
        return mAiClient.get(key);
    }

    public static final String VOICE_HELPER = "voice_helper";
    public static final String TRANS = "trans";
    public static final String OCR_TEXT = "ocr_text";
    public static final String RECOGNITION_EDU = "recognition_edu";
    public static final String RECOGNITION_FACE = "recognition_face";
    public static final String VOICE_PICTURE_DESCRIPTION = "voice_picture_description";
    public static final String IMAGE_TO_TEXT = "image_to_text";
    public static final String PICTURE_DESCRIPTION = "picture_description";
    public static final String RECOGNITION_ICON = "recognition_icon";
    public static final String CHECKBOX_DESCRIPTION = "checkbox_description";
    public static final String ALL_DESCRIPTION = "all_description";
    public static final String AI_GRAMMAR_CORRECTION = "ai_grammar_correction";
    public static final String AI_TEXT_SUMMARIZATION = "ai_text_summarization";

    /**
     * The only feature entries init reads from the config; other top-level keys are ignored.
     */
    private static final String[] keys = {
            VOICE_HELPER,
            TRANS,
            OCR_TEXT,
            RECOGNITION_EDU,
            RECOGNITION_FACE,
            VOICE_PICTURE_DESCRIPTION,
            IMAGE_TO_TEXT,
            PICTURE_DESCRIPTION,
            RECOGNITION_ICON,
            CHECKBOX_DESCRIPTION,
            ALL_DESCRIPTION,
            AI_GRAMMAR_CORRECTION,
            AI_TEXT_SUMMARIZATION
    };

    /**
     * A config that fails to parse is only printed, and the existing clients stay as they were
     * because init(json) is never reached; the "{}" fallback passed here, if used, empties the
     * registry.
     */
    public static void init() {
        try {
            JSONObject json = new JSONObject(PreferenceStore.getStringResource(
                    AccessiMindSdkApplication.getInstance(), R.string.ai_config, "{}"));
            init(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void init(JSONObject json) {
        // Cleared first so a feature disabled or removed from the config loses its client.
        mAiClient.clear();
        AiCentralManager central = AiCentralManager.getInstanceOrInit();
        // The provider is checked once per call, so switching to or from "gemma" takes effect only
        // after init runs again.
        boolean localProvider = central != null
                && "gemma".equals(central.getActiveProvider());
        for (String key : keys) {
            JSONObject json2 = json.optJSONObject(key);
            // Example entry: "trans": {"enabled": true, "base_url": ..., "key": ..., "model":
            // ...}; a missing object or a missing or false "enabled" skips the feature.
            if (json2 == null) {
                continue;
            }
            if (!json2.optBoolean("enabled")) {
                continue;
            }
            // The local path needs no base_url, key or model from the config; the model comes from
            // the central manager, which is non-null here because localProvider requires it.
            if (localProvider) {
                AiClient client = new CentralLocalAiClient();
                client.setDefaultModel(central.getGemmaOfflineModel());
                client.setDefaultSystemPrompt(json2.optString("system_prompt"));
                client.setPromptPrefix(json2.optString("prompt"));
                client.setDefaultExtraParams(json2.optString("extra_params"));
                mAiClient.put(key, client);
                continue;
            }
            // optString gives "" for a missing field, so a remote feature lacking any of base_url,
            // key or model gets no client.
            String base_url = json2.optString("base_url");
            if (TextUtils.isEmpty(base_url)) {
                continue;
            }
            String apiKey = json2.optString("key");
            if (TextUtils.isEmpty(apiKey)) {
                continue;
            }
            String model = json2.optString("model");
            if (TextUtils.isEmpty(model)) {
                continue;
            }
            AiClient client = new AiClient(base_url, apiKey);
            client.setDefaultModel(model);
            client.setDefaultSystemPrompt(json2.optString("system_prompt"));
            client.setPromptPrefix(json2.optString("prompt"));
            client.setDefaultExtraParams(json2.optString("extra_params"));
            mAiClient.put(key, client);
        }
    }

    /** Routes AI client calls through the central AI manager. */
    public static final class CentralLocalAiClient extends AiClient {
        public CentralLocalAiClient() { super("", ""); }

        /**
         * Hands the request to AiCentralManager; extraParamsJson is not passed on. When
         * interceptAiClientCall returns false, the callback gets an IOException tagged
         * local_settings_unavailable.
         */
        @Override
        public void sendRequest(
                String prompt,
                JsonArray messages,
                String extraParamsJson,
                AiCallback callback) {
            if (!AiCentralManager.interceptAiClientCall(
                    prompt, messages, callback)) {
                notifyFailure(callback, new IOException(
                        "[local_settings_unavailable] Open Central AI Settings "
                                + "to configure or install the selected model"));
            }
        }
    }

    /**
     * True only when the feature has a client and, with "gemma" active, the selected local model
     * file is available; a null central manager counts as usable.
     */
    public static boolean check(String key) {
        if (!mAiClient.containsKey(key)) return false;
        AiCentralManager central = AiCentralManager.getInstanceOrInit();
        return central == null
                || !"gemma".equals(central.getActiveProvider())
                || LocalGemmaRuntime.selectedFileAvailable();
    }

    /**
     * Sends the bytes with the NewQuestion prompt on a background task. An exception there becomes
     * null, and onPostExecute then hands off to main2, as it also does when the listener's onDone
     * throws; a cancelled task reports nothing. If building or starting the task throws, main2's
     * result is returned in its place.
     */
    public static AsyncTaskX recognizeImage(
            byte[] bytes, OCRListener callback) {
        try {
            return new AsyncTaskX<String, String, String>() {
                @Override
                public String doInBackground(String[] strings) {
                    String text = NewQuestion;
                    String s = null;
                    try {
                        s = AmAiGatewayHeader.imgOdd(bytes, text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                public void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (isCancelled()) return;
                    if (s == null) {
                        main2(bytes, callback);
                        return;
                    }
                    try {
                        callback.onDone(new OcrResult(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                        main2(bytes, callback);
                    }
                }
            }.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return main2(bytes, callback);
        }
    }

    /**
     * Same flow as recognizeImage, but calls ocrImageFull without a prompt.
     */
    public static AsyncTaskX recognizeImageFullSize(
            byte[] bytes, OCRListener callback) {
        try {
            return new AsyncTaskX<String, String, String>() {
                @Override
                public String doInBackground(String[] strings) {
                    String s = null;
                    try {
                        s = AmAiGatewayHeader.ocrImageFull(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                public void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (isCancelled()) return;
                    if (s == null) {
                        main2(bytes, callback);
                        return;
                    }
                    try {
                        callback.onDone(new OcrResult(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                        main2(bytes, callback);
                    }
                }
            }.execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return main2(bytes, callback);
        }
    }

    public static AsyncTaskX main2(byte[] bytes, OCRListener callback) {
        return null;
    }

    /**
     * Returns false at once when the feature has no client so the caller can take another path;
     * true only means the request was sent, with the result arriving through the listener. The
     * prompt is the client's configured prefix.
     */
    public static boolean recognition(String key, byte[] bytes, OCRListener callback1) {
        Log.w("AiClient", "recognition: " + key);
        final OCRListener callback = callback1;
        AiClient client = mAiClient.get(key);
        if (client == null) {
            return false;
        }
        client.describeImageWithPrefix(bytes, new AiClient.AiCallback() {
            @Override
            public void onSuccess(String data) {
                Log.w("AiClient", "onSuccess: " + data);
                // Features other than OCR_TEXT get the raw reply through the two-argument
                // OcrResult constructor with 2.
                if (!key.equals(OCR_TEXT)) {
                    callback.onDone(new OcrResult(2, data));
                } else {
                    // OCR_TEXT replies are read as a JSON array of boxes:
                    // [{"text":"Hi","x":10,"y":20,"w":40,"h":13}] gives one OcrItem whose last
                    // argument is 13 / 2 = 6. Any parse error, such as a non-array reply or a
                    // missing field, drops every item and sends the raw reply instead.
                    try {
                        JSONArray arr = new JSONArray(data);
                        int size = arr.length();
                        OcrItem[] items = new OcrItem[size];
                        for (int i = 0; i < size; i++) {
                            JSONObject object = arr.getJSONObject(i);
                            String text = object.getString("text");
                            int x = object.getInt("x");
                            int y = object.getInt("y");
                            int w = object.getInt("w");
                            int h = object.getInt("h");
                            items[i] = new OcrItem(text, x, y, w, h, h / 2);
                        }
                        callback.onDone(new OcrResult(items));
                    } catch (Exception e) {
                        callback.onDone(new OcrResult(2, data));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.w("AiClient", "onFailure: " + e);
                // Failures reach the listener as e.toString(), which includes the exception's
                // class name.
                callback.onError(e.toString());
            }
        });
        return true;
    }

    /**
     * Like the variant above, but the caller's text is the prompt instead of the client's prefix;
     * replies are parsed the same way.
     */
    public static boolean recognition(String key, String text, byte[] bytes, OCRListener callback1) {
        Log.w("AiClient", "recognition: " + key);
        final OCRListener callback = callback1;
        AiClient client = mAiClient.get(key);
        if (client == null) {
            return false;
        }
        client.describeImage(text, bytes, new AiClient.AiCallback() {
            @Override
            public void onSuccess(String data) {
                Log.w("AiClient", "onSuccess: " + data);
                if (!key.equals(OCR_TEXT)) {
                    callback.onDone(new OcrResult(2, data));
                } else {
                    try {
                        JSONArray arr = new JSONArray(data);
                        int size = arr.length();
                        OcrItem[] items = new OcrItem[size];
                        for (int i = 0; i < size; i++) {
                            JSONObject object = arr.getJSONObject(i);
                            // This local text shadows the prompt parameter and holds each item's
                            // text.
                            String text = object.getString("text");
                            int x = object.getInt("x");
                            int y = object.getInt("y");
                            int w = object.getInt("w");
                            int h = object.getInt("h");
                            items[i] = new OcrItem(text, x, y, w, h, h / 2);
                        }
                        callback.onDone(new OcrResult(items));
                    } catch (Exception e) {
                        callback.onDone(new OcrResult(2, data));
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.w("AiClient", "onFailure: " + e);
                callback.onError(e.toString());
            }
        });
        return true;
    }

    /**
     * Text-only chat; the reply is wrapped with the one-argument OcrResult, with no box parsing
     * even for OCR_TEXT.
     */
    public static boolean recognition(String key, String text, OCRListener callback1) {
        Log.w("AiClient", "recognition: " + key);
        final OCRListener callback = callback1;
        AiClient client = mAiClient.get(key);
        if (client == null) {
            return false;
        }
        client.chat(text, new AiClient.AiCallback() {
            @Override
            public void onSuccess(String data) {
                Log.w("AiClient", "onSuccess: " + data);
                callback.onDone(new OcrResult(data));
            }

            @Override
            public void onFailure(Exception e) {
                Log.w("AiClient", "onFailure: " + e);
                callback.onError(e.toString());
            }
        });
        return true;
    }
}
