/*
 * Runs speech recognition through a platform SpeechRecognizer bound to a component chosen from a
 * stored preference, falling back to a resolved service whose package starts with "com.google.".
 * Each start call first runs ready(), which rebuilds the recognizer whenever the stored preference
 * has changed, then refreshes the shared request intent and begins listening. Platform callbacks
 * arrive on this object and are forwarded through its own RecognizerListener methods to the
 * listener given at construction. Two flags are shared between starts and results: inputting
 * decides whether punctuation is stripped, and resultDelivered allows only one result per session.
 */
package com.ixlezo.accessimindsdk.speech.recognition;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.speech.Recognizer;
import com.ixlezo.accessimind.speech.RecognizerListener;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Speech recognition through an Android SpeechRecognizer service.
 */
public class SystemSpeechRecognizer implements RecognitionListener, Recognizer, RecognizerListener {

    private final AccessiMindAccessibilityService service;
    private final Intent recognitionIntent;
    private final RecognizerListener listener;
    // speech recognizer
    private SpeechRecognizer recognizer;

    private String defaultModel = "search";
    private int defaultLanguageCode = 1536;
    private int languageCode = 1536;
    private int zhGdLanguageCode = 1637;
    private int enGbLanguageCode = 1737;
    /**
     * Preference string the current recognizer was built from; ready() compares the stored value
     * against it to detect a changed provider.
     */
    private String providerComponent = "";

    // 是否是文本输入
    private boolean inputting;
    /**
     * Cleared after each start and set by the first onResults, so a repeated results callback in
     * the same session is ignored.
     */
    private boolean resultDelivered;

    /**
     * Creates a new instance of SystemSpeechRecognizer
     *
     * @param service  the accessibility service
     * @param listener the recognition listener
     */
    public SystemSpeechRecognizer(final AccessiMindAccessibilityService service,
                                  final RecognizerListener listener) {
        this.service = service;
        this.listener = listener;

        initRecognizer();

        recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Only one hypothesis is requested, and onResults reads only the first entry.
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        // 部分结果
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
    }

    /**
     * Expects a slash-separated preference with at least three parts, using the second as package
     * and the third as class; for "x/com.example/com.example.Svc" the component is (com.example,
     * com.example.Svc). Any failure leaves recognizer null, which ready() reports as unavailable.
     */
    private void initRecognizer() {
        String defaultValue = service.getString(R.string.value_default);
        providerComponent = AccessibilityPrefs.getString(service, R.string.system_voice_recognizer, defaultValue);

        // A null preference becomes an empty array, so the fallback service is used.
        String[] objects = providerComponent == null ? new String[0] : providerComponent.split("/");
        ComponentName component = null;
        if (objects.length >= 3 && !removedProvider(objects[1])) {
            component = new ComponentName(objects[1], objects[2]);
        }
        if (component == null) {
            component = GoogleVoiceRecognizer.resolveGoogleRecognitionService(service);
            // A resolved fallback is accepted only from a package starting with "com.google.";
            // anything else counts as no service.
            if (component == null || !component.getPackageName().startsWith("com.google.")) {
                component = null;
            }
        }

        if (component == null) {
            recognizer = null;
            return;
        }

        // A RuntimeException from creation or listener setup is caught and leaves recognizer null
        // instead of propagating to the caller.
        try {
            recognizer = SpeechRecognizer.createSpeechRecognizer(service, component);
            recognizer.setRecognitionListener(this);
        } catch (RuntimeException e) {
            recognizer = null;
        }
    }

    /**
     * Rewritten before every start so language preference changes take effect; applyToRequest runs
     * last, so it can override the language and model extras set just above.
     */
    private void configureGoogleRequest() {
        String language = SpeechRecognitionPreferences.language(service);
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        SpeechRecognitionPreferences.applyToRequest(service, recognitionIntent);
    }

    /**
     * Re-reads the preference on every start: a changed value destroys the old recognizer and
     * builds a new one, an unchanged value with no recognizer retries creation. On failure it
     * sends one of two error messages to the listener and returns false, and the start methods
     * then return without listening.
     */
    private boolean ready() {
        String defaultValue = service.getString(R.string.value_default);
        String providerComponent = AccessibilityPrefs.getString(service, R.string.system_voice_recognizer, defaultValue);
        if (!Objects.equals(this.providerComponent, providerComponent)) {
            destroy();
            initRecognizer();
        } else if (recognizer == null) {
            initRecognizer();
        }
        service.print("启动识别", this.providerComponent);

        if (recognizer != null) {
            return true;
        }

        listener.onError(RHelper.trOrEn(service,
                "Google ses tanıma hizmeti kullanılamıyor.",
                "Google speech recognition is unavailable."));
        return false;
    }

    /**
     * Prefix test on a package name; null gives false, so a null package is never treated as
     * removed.
     */
    public static boolean removedProvider(String value) {
        return value != null && (value.startsWith("com.baidu.") || value.startsWith("com.vivo."));
    }

    /**
     * Does nothing when no recognizer exists.
     */
    @Override
    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * Destroys the SpeechRecognizer object
     */
    @Override
    public void destroy() {
        // The field keeps its reference afterwards; ready() calls initRecognizer right after
        // destroy, which replaces it.
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    /**
     * Platform lifecycle callbacks below route through these RecognizerListener methods, so the
     * outer listener gets onBegin, onEnd and onReady.
     */
    @Override
    public void onBegin() {
        listener.onBegin();
    }

    /**
     * recognizer - onBeginningOfSpeech
     */
    @Override
    public void onBeginningOfSpeech() {
        onBegin();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        /* 在连续分类的流程中，更多的缓冲数据被收到 */
    }

    @Override
    public void onEnd() {
        listener.onEnd();
    }

    /**
     * recognizer - onEndOfSpeech
     */
    @Override
    public void onEndOfSpeech() {
        onEnd();
    }

    /**
     * 识别服务失败时调用的回调函数
     *
     * @param error 语音识别失败的原因(用常量表示)
     */
    @Override
    public void onError(int error) {
        // Maps a platform error code to a localized message; unlisted codes leave the builder
        // empty, and an empty string is still forwarded as the error. ERROR_NO_MATCH reuses the
        // empty-result message.
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append(service.getString(R.string.msg_speech_error_audio));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append(service.getString(R.string.msg_speech_error_client));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append(service.getString(R.string.msg_speech_error_permissions));
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append(service.getString(R.string.msg_speech_error_network));
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append(service.getString(R.string.msg_speech_error_network_timeout));
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append(service.getString(R.string.msg_result_empty));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append(service.getString(R.string.msg_speech_error_busy));
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append(service.getString(R.string.msg_speech_error_server));
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append(service.getString(R.string.msg_speech_error_speech_timeout));
                break;
            default:
        }
        // Hands the text to the String overload, which passes it to the outer listener.
        onError(sb.toString());
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        service.print("onEvent", params);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReady() {
        listener.onReady();
    }

    /**
     * recognizer - onReadyForSpeech
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
        onReady();
    }

    @Override
    public void onResult(String result) {
        listener.onResult(result);
    }

    /**
     * 成功时调用的识别结果
     *
     * @param results The returned results (ArrayList<String>)
     */
    @Override
    public void onResults(Bundle results) {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;

        service.print("识别结果", results);

        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A missing or empty match list is reported as an empty result, not as an error.
        if (matches == null || matches.isEmpty()) {
            onResult("");
            return;
        }

        String result = matches.get(0);
        // punctuation is stripped unless the result is text input
        if (!inputting) result = result.replaceAll("[，。？！,.]", "");
        // Reset so the next result is stripped unless startInputting sets the flag again.
        inputting = false;
        onResult(result);
    }

    /**
     * @param rmsdB the new RMS dB value
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        /* 将收到新的RMS dB值 */
    }

    @Override
    public void setLanguage(String lang) {
        // Unknown tags fall through to the default code, as does zh_CN; a null argument throws
        // NullPointerException from the string switch.
        switch (lang) {
            case "zh_GD":
                languageCode = zhGdLanguageCode;
                break;
            case "en_GB":
                languageCode = enGbLanguageCode;
                break;
            case "zh_CN":
            default:
                languageCode = defaultLanguageCode;
                break;
        }
    }

    /**
     * 开始听写
     */
    @Override
    public void startInputting() {
        // Set before ready() so the result of this session keeps its punctuation.
        inputting = true;
        if (!ready()) return;
        configureGoogleRequest();
        recognizer.startListening(recognitionIntent);
        // Cleared after listening starts, opening the session for exactly one onResults delivery.
        resultDelivered = false;
    }

    /**
     * 开始语音识别
     */
    @Override
    public void startListening() {
        inputting = false;
        if (!ready()) return;
        configureGoogleRequest();
        recognizer.startListening(recognitionIntent);
        resultDelivered = false;
    }

    /**
     * 立即停止收集音频，并开始处理当前缓冲区中的音频。
     */
    @Override
    public void stop() {
        // Re-enables text-to-speech even when there is no recognizer; stopListening ends audio
        // capture, and any result still comes through onResults.
        service.setTTSEnabled(true);
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    @Override
    public void updateUserData() {
    }

    /**
     * Single path for error text to the outer listener, used by both ready() and the integer-code
     * overload.
     */
    @Override
    public void onError(String msg) {
        listener.onError(msg);
    }
}
