/*
 * Wraps the platform SpeechRecognizer, bound to a recognition service chosen from a stored
 * preference, and relays its callbacks to a RecognizerListener. The constructor builds the
 * recognizer and a base request intent. Each startListening or startInputting call re-reads the
 * preference, rebuilds the recognizer if the preference changed, refreshes the language extras and
 * starts a session. onResults takes the top hypothesis and strips punctuation unless the session
 * came from startInputting. It then hands the text to the listener once per session, using the
 * shared keepPunctuation and resultDelivered flags.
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
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.ArrayList;
import java.util.Objects;

public class AndroidSpeechRecognizer implements RecognitionListener, Recognizer, RecognizerListener {

    private final RecognizerListener listener;
    private String defaultModel = "search";
    private final Intent requestIntent;
    private int defaultLanguageCode = 1536;
    private int languageCode = defaultLanguageCode;
    /**
     * Set true by startInputting and false by startListening; onResults resets it to false after
     * each non-empty result.
     */
    private boolean keepPunctuation;
    private int cantoneseCode = 1637;
    private int britishEnglishCode = 1737;
    /**
     * Blocks a second onResults within one session; cleared when a new session starts.
     */
    private boolean resultDelivered;
    private final AccessiMindAccessibilityService service;
    private SpeechRecognizer recognizer;
    /**
     * Preference string the current recognizer was built from; each start compares it with the
     * stored value to detect a change.
     */
    private String lastRecognizerSetting = "";

    public AndroidSpeechRecognizer(AccessiMindAccessibilityService service, RecognizerListener listener) {
        this.service = service;
        this.listener = listener;
        createRecognizer();
        requestIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // One result, because only the top hypothesis is ever read; partial results are off, which
        // is why onPartialResults does nothing.
        requestIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        requestIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
    }

    /**
     * Splits the preference on "/" and treats parts 1 and 2 as package and class, so
     * "x/com.foo/com.foo.Svc" gives ComponentName("com.foo", "com.foo.Svc"). Shorter values, or a
     * removed provider, fall back to the Google service, and only if its package starts with
     * "com.google.". If nothing resolves or creation throws, recognizer is left null for ready()
     * to report.
     */
    private void createRecognizer() {
        String value = PreferenceStore.getStringResource(service, R.string.system_voice_recognizer, service.getString(R.string.value_default));
        lastRecognizerSetting = value;
        // A null preference yields an empty array, which takes the fallback branch.
        String[] recognizerComponents = value == null ? new String[0] : value.split("/");
        ComponentName resolvedComponent = null;
        if (recognizerComponents.length >= 3 && !removedProvider(recognizerComponents[1])) {
            resolvedComponent = new ComponentName(recognizerComponents[1], recognizerComponents[2]);
        } else {
            ComponentName googleComponent = GoogleVoiceRecognizer.resolveGoogleRecognitionService(service);
            if (googleComponent != null && googleComponent.getPackageName().startsWith("com.google.")) {
                resolvedComponent = googleComponent;
            }
        }
        if (resolvedComponent == null) {
            recognizer = null;
            return;
        }
        try {
            recognizer = SpeechRecognizer.createSpeechRecognizer(service, resolvedComponent);
            recognizer.setRecognitionListener(this);
        } catch (RuntimeException e) {
            recognizer = null;
        }
    }

    /**
     * Runs before every session so language changes take effect. applyToRequest runs last, so any
     * key it writes replaces the fixed extras set here.
     */
    private void configureGoogleRequest() {
        String language = SpeechRecognitionPreferences.language(service);
        requestIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        requestIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        SpeechRecognitionPreferences.applyToRequest(service, requestIntent);
    }

    /**
     * Reports an unavailable recognizer through the listener's error callback and returns false so
     * callers skip startListening.
     */
    private boolean ready() {
        if (recognizer != null) return true;
        listener.onError(RHelper.trOrEn(service,
                "Google ses tanıma hizmeti kullanılamıyor.",
                "Google speech recognition is unavailable."));
        return false;
    }

    /**
     * Null is never treated as removed; matching is by package-name prefix only.
     */
    public static boolean removedProvider(String packageName) {
        return packageName != null && (packageName.startsWith("com.baidu.") || packageName.startsWith("com.vivo."));
    }

    @Override
    public void cancel() {
        if (recognizer != null) recognizer.cancel();
    }

    @Override
    public void destroy() {
        // The field is not cleared here; createRecognizer replaces it right after when the
        // preference changes.
        if (recognizer != null) recognizer.destroy();
    }

    /**
     * The platform's begin, end and ready callbacks route through these Recognizer methods to the
     * listener.
     */
    @Override
    public void onBegin() {
        listener.onBegin();
    }

    @Override
    public void onBeginningOfSpeech() {
        onBegin();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEnd() {
        listener.onEnd();
    }

    @Override
    public void onEndOfSpeech() {
        onEnd();
    }

    @Override
    public void onError(int error) {
        StringBuilder errorMsg = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMsg.append(service.getString(R.string.msg_result_empty));
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                errorMsg.append(service.getString(R.string.msg_speech_error_audio));
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMsg.append(service.getString(R.string.msg_speech_error_client));
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMsg.append(service.getString(R.string.msg_speech_error_permissions));
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMsg.append(service.getString(R.string.msg_speech_error_network));
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMsg.append(service.getString(R.string.msg_speech_error_network_timeout));
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMsg.append(service.getString(R.string.msg_speech_error_busy));
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMsg.append(service.getString(R.string.msg_speech_error_server));
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMsg.append(service.getString(R.string.msg_speech_error_speech_timeout));
                break;
            default:
                onError(errorMsg.toString());
                return;
        }

        onError(errorMsg.toString());
    }

    @Override
    public void onError(String error) {
        listener.onError(error);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Events are only logged with their bundle; nothing is forwarded.
        service.print("onEvent", params);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReady() {
        listener.onReady();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        onReady();
    }


    @Override
    public void onResult(String result) {
        listener.onResult(result);
    }

    @Override
    public void onResults(Bundle results) {
        // Only the first result of a session reaches the listener; later deliveries are dropped
        // until the next start.
        if (resultDelivered) return;
        resultDelivered = true;
        service.print("识别结果", results);
        ArrayList<String> resList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (resList != null && !resList.isEmpty()) {
            String text = resList.get(0);
            if (!keepPunctuation) {
                // Removes full-width and ASCII commas, full stops, question and exclamation marks,
                // e.g. "Hello, world." becomes "Hello world".
                text = text.replaceAll("[，。？！,.]", "");
            }
            // Reset so the next session strips punctuation unless startInputting sets the flag
            // again.
            keepPunctuation = false;
            onResult(text);
        } else {
            // A missing or empty list still produces a result, an empty string, so the listener
            // sees the session end.
            onResult("");
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * A null language throws NullPointerException, as switch on String does; "zh_CN" and
     * unrecognized values use the default code.
     */
    @Override
    public void setLanguage(String language) {
        switch (language) {
            case "zh_GD":
                languageCode = cantoneseCode;
                break;
            case "en_GB":
                languageCode = britishEnglishCode;
                break;
            case "zh_CN":
            default:
                languageCode = defaultLanguageCode;
        }
    }

    @Override
    public void startInputting() {
        // The input mode keeps punctuation in the delivered text; otherwise it matches
        // startListening.
        keepPunctuation = true;
        // The preference is re-read on each start, so a changed recognizer choice applies without
        // recreating this object.
        if (!Objects.equals(lastRecognizerSetting, PreferenceStore.getStringResource(service, R.string.system_voice_recognizer, service.getString(R.string.value_default)))) {
            destroy();
            createRecognizer();
        }
        service.print("启动识别", lastRecognizerSetting);
        if (!ready()) return;
        configureGoogleRequest();
        recognizer.startListening(requestIntent);
        // Cleared for the new session so its first onResults is delivered.
        resultDelivered = false;
    }

    @Override
    public void startListening() {
        keepPunctuation = false;
        if (!Objects.equals(lastRecognizerSetting, PreferenceStore.getStringResource(service, R.string.system_voice_recognizer, service.getString(R.string.value_default)))) {
            destroy();
            createRecognizer();
        }
        service.print("启动识别", lastRecognizerSetting);
        if (!ready()) return;
        configureGoogleRequest();
        recognizer.startListening(requestIntent);
        resultDelivered = false;
    }

    @Override
    public void stop() {
        // Speech output is re-enabled first. stopListening ends capture, but pending audio can
        // still produce an onResults call.
        service.setTTSEnabled(true);
        if (recognizer != null) recognizer.stopListening();
    }

    @Override
    public void updateUserData() {
    }
}
