/*
 * Runs speech recognition for the screen reader and keeps the reader quiet while it does.
 * startListening silences the reader and checks permission, then waits 240 ms and calls
 * startGoogleRecognizerInternal. That method binds a SpeechRecognizer to a resolved recognition
 * service, or opens a system recognition Activity whose answer comes back through
 * parseActivityResult. Each instance has a generation counter, and a static activeOwner marks the
 * instance that started last, so callbacks from stale sessions or from other instances are
 * dropped. Static volatile flags hold the voice-interaction state that the accessibility service
 * queries through shouldBlockScreenReaderSpeak and shouldBlockAccessibilityEvent.
 */
package com.ixlezo.accessimind.agent;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.host.ReaderStopPolicy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger5;

/**
 * Cihazdaki Google recognition-service ile SpeechRecognizer üzerinden dinleme
 * başlatan bileşendir.
 *
 * Doğrudan servis başlatılamazsa Google sistem konuşma-tanıma ekranı
 * ACTION_RECOGNIZE_SPEECH intent'i ile açılır.
 *
 * Bu alternatif bir STT motoru değil; cihazdaki Google recognition-service için
 * bir Android API erişim köprüsüdür.
 */
public final class GoogleVoiceRecognizer {

    /**
     * Package preferred by resolveGoogleRecognitionService, which returns any enabled service from
     * it at once. Intents are also pinned to it when no service is resolved.
     */
    private static final String GOOGLE_TTS_PACKAGE = "com.google.android.tts";
    /**
     * Known service class, probed with getServiceInfo only when the service query found no
     * Google-named candidate.
     */
    private static final String GOOGLE_TTS_SERVICE_CLASS =
        "com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService";
    /**
     * Any recognition service from this package is taken as the Google candidate, whether or not
     * it is exported.
     */
    private static final String GOOGLE_SEARCH_PACKAGE = "com.google.android.googlequicksearchbox";
    /**
     * Passed to requestPermissions by ensureAudioPermission. Nothing in this class reads a
     * permission result back.
     */
    public static final int REQUEST_CODE_VOICE_PERMISSION = 9101;
    /**
     * Used by startActivityForResult, matched in parseActivityResult, and passed to finishActivity
     * when a pending external screen is cancelled.
     */
    public static final int REQUEST_CODE_GOOGLE_VOICE_INTENT = 9102;

    /**
     * Oturum başladıktan sonraki bu süre içinde gelen dokunma olayları
     * sesli etkileşim modunu kapatmaz.
     */
    private static final long INITIAL_BUTTON_TOUCH_GRACE_MS = 900L;

    /** Sesli etkileşim oturumu açıkken true; bu sırada ekran okuyucu susturulur. */
    private static volatile boolean sVoiceInteractionActive = false;
    /** Mikrofon dinlerken true. */
    private static volatile boolean sMicListening = false;
    /**
     * speakVoiceReply bir cevap okurken true; bu sırada ekran okuyucu konuşması
     * engellenmez.
     */
    private static volatile boolean sAllowExplicitVoiceReply = false;
    /**
     * Stamped by enterVoiceInteractionMode. It is the zero point for the 900 ms grace checks in
     * onUserPhysicalGesture and shouldBlockAccessibilityEvent.
     */
    private static volatile long sVoiceInteractionStartMs = 0L;

    /**
     * Static handler that holds only the delayed re-silencing tasks. exitVoiceInteractionMode and
     * onMicListeningFinished clear all of its tasks, so re-silencing stops once the mode ends.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Context appContext;
    /**
     * Per-instance handler for rethreading and the delayed start. stopRecognizerOnly clears all of
     * its pending messages.
     */
    private final Handler mainHandler;
    private SpeechRecognizer speechRecognizer;
    private boolean listening;
    /**
     * Session counter that stopRecognizerOnly and destroyRecognizerInstance increment. The delayed
     * start and the listener compare a captured copy with it, so any stop or destroy makes earlier
     * callbacks no-ops.
     */
    private long generation;

    /**
     * Weak list of every instance ever built, guarded by its own monitor. Cleared references are
     * pruned only in cancelForManagedDictation.
     */
    private static final ArrayList<WeakReference<GoogleVoiceRecognizer>> INSTANCES =
        new ArrayList<>();
    /**
     * The instance that called startListening last. currentSession fails for every other instance,
     * and parseActivityResult compares this with externalOwner.
     */
    private static GoogleVoiceRecognizer activeOwner;
    private static boolean externalPending;
    /**
     * True after cancelExternal while the host Activity is still alive, so that a result arriving
     * later is thrown away by parseActivityResult.
     */
    private static boolean externalCanceled;
    private static WeakReference<Activity> externalActivity;
    private static GoogleVoiceRecognizer externalOwner;
    /**
     * Snapshot of the owner's generation taken when the external screen opened. A stop or destroy
     * after that changes the live value and disowns the result.
     */
    private static long externalGeneration;

    /**
     * On the external-screen path onListeningStarted is called, but onResult is not. The host
     * reads the text through parseActivityResult instead.
     */
    public interface VoiceCallback {
        void onListeningStarted();
        void onPartialText(String text);
        void onResult(String text);
        void onError(String message);
    }

    /**
     * Keeps the application context where one exists, so the instance does not hold an Activity.
     * It also registers a weak reference for cancelForManagedDictation.
     */
    public GoogleVoiceRecognizer(Context context) {
        Context app = context.getApplicationContext();
        this.appContext = app != null ? app : context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        synchronized (INSTANCES) {
            INSTANCES.add(new WeakReference<>(this));
        }
    }

    public void startListening(Activity activity, VoiceCallback callback) {
        startListening(activity, null, callback);
    }

    /**
     * Steps run in order: take ownership away from any other instance, cancel this instance's
     * external screen, check the preserved recognition settings, silence the reader, check the
     * permission, reset the recognizer, then schedule the real start.
     */
    public void startListening(final Activity activity, final String appLanguageTag,
        final VoiceCallback callback) {
        // Calls made off the main thread are re-posted to the main thread, because the
        // SpeechRecognizer and the static state are used only there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> startListening(activity, appLanguageTag, callback));
            return;
        }

        ReaderRuntimeHooks.nativeVoiceStarting(
            com.ixlezo.accessimind.AccessiMindAccessibilityService
                .getInstance());

        // Another instance's session is ended: its external screen is cancelled and its recognizer
        // torn down. Its static flags are left for this session to overwrite.
        if (activeOwner != null && activeOwner != this) {
            cancelExternal(activeOwner);
            activeOwner.stopRecognizerOnly();
        }
        cancelExternal(this);
        try {
            // An IllegalStateException here ends the attempt. Voice mode is released and a
            // localized error goes to the callback.
            SpeechRecognitionPreferences.ensurePreserved(appContext);
        } catch (IllegalStateException e) {
            onMicListeningFinished();
            if (callback != null) {
                callback.onError(appContext.getString(
                    R.string.voice_compat_preservation_error));
            }
            return;
        }

        // Interaction mode starts before the permission check, so the reader is already quiet.
        // Each failure branch below undoes this through onMicListeningFinished.
        enterVoiceInteractionMode(true);

        // A null activity skips the permission check, and then no external-screen fallback is
        // possible later either.
        if (activity != null && !ensureAudioPermission(activity)) {
            onMicListeningFinished();
            if (callback != null) {
                callback.onError(RHelper.getString(appContext, "voice_recognition_permission_missing"));
            }
            return;
        }

        // Bumps generation and removes any delayed start still pending from an earlier call.
        // Interaction mode is then entered again to refresh the start time and queue new
        // re-silencing passes.
        stopRecognizerOnly();
        enterVoiceInteractionMode(true);
        activeOwner = this;
        // The token is read after the bump in stopRecognizerOnly, so it names this session only.
        final long token = generation;

        // The start runs 240 ms later. It does nothing if a stop, destroy or takeover by another
        // instance happened in between, because currentSession then fails.
        mainHandler.postDelayed(() -> {
            if (!currentSession(token)) return;
            silenceScreenReaderNow(true);
            startGoogleRecognizerInternal(activity, appLanguageTag, callback);
        }, 240L);
    }

    /**
     * Full stop: closes any external screen owned here, tears down the recognizer and restores the
     * reader's speech and TTS.
     */
    public void stopListening() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::stopListening);
            return;
        }
        cancelExternal(this);
        stopRecognizerOnly();
        onMicListeningFinished();
    }

    /**
     * Ends only the recognizer side and leaves the static voice flags alone. Both a takeover and
     * cancelForManagedDictation rely on this, and each does its own flag cleanup.
     */
    private void stopRecognizerOnly() {
        generation++;
        listening = false;
        mainHandler.removeCallbacksAndMessages(null);
        SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            try {
                recognizer.stopListening();
            } catch (Throwable ignored) {
            }
        }
        destroyRecognizerInstance();
    }

    /**
     * Unlike stopListening, this does not call recognizer.stopListening or clear mainHandler. A
     * pending delayed start is still dropped, because the generation bump fails its token check.
     */
    public void destroy() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::destroy);
            return;
        }
        cancelExternal(this);
        destroyRecognizerInstance();
        onMicListeningFinished();
    }

    /**
     * Calls cancel, then destroy, each guarded, then drops the reference. The generation bump
     * makes any later listener callback from this recognizer a no-op.
     */
    public void destroyRecognizerInstance() {
        generation++;
        listening = false;
        SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            try {
                recognizer.cancel();
            } catch (Throwable ignored) {
            }
            try {
                speechRecognizer.destroy();
            } catch (Throwable ignored) {
            }
            speechRecognizer = null;
        }
    }

    public boolean isListening() {
        return listening;
    }

    /**
     * SpeechRecognizer üzerinden dinleme başlatmayı dener. Bu başarısız olursa
     * Activity varsa Google intent akışına düşülür; o da açılamazsa hata verilir.
     */
    public void startGoogleRecognizerInternal(
        final Activity activity,
        final String appLanguageTag,
        final VoiceCallback callback
    ) {
        // Prefers the running accessibility service as context, then the activity, then the
        // application context. The chosen context also serves the listener's messages.
        final Context context = com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance() != null
            ? com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance()
            : (activity != null ? activity : appContext);

        final ComponentName googleService = resolveGoogleRecognitionService(context);
        try {
            // A resolved service gets a recognizer bound to it explicitly. Otherwise the default
            // recognizer is used only if the platform reports recognition available. On a thrown
            // error speechRecognizer stays null.
            if (googleService != null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, googleService);
            } else if (SpeechRecognizer.isRecognitionAvailable(context)) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            }
        } catch (Throwable ignored) {
            speechRecognizer = null;
        }

        // An empty tag or "system" (case-insensitive) falls back to the stored recognition
        // language. Later intent builders fall back only on an empty tag.
        String language = appLanguageTag;
        if (TextUtils.isEmpty(language)
            || "system".equalsIgnoreCase(language)) {
            language = SpeechRecognitionPreferences.language(context);
        }

        final String systemLanguage = language;

        // With no recognizer, the external recognition screen is tried. Success counts as
        // listening started, and the mic flag stays set until parseActivityResult or a cancel
        // clears it.
        if (speechRecognizer == null) {
            if (activity != null && launchGoogleVoiceIntent(activity, systemLanguage)) {
                if (callback != null) callback.onListeningStarted();
                return;
            }

            onMicListeningFinished();
            if (callback != null) {
                callback.onError(RHelper.getString(appContext, "voice_recognition_unavailable"));
            }
            return;
        }

        // The direct path is taken, so the instance and the static mic flag both report listening.
        listening = true;
        sMicListening = true;
        // Equals the token from startListening unless something bumped generation meanwhile. Every
        // listener method below checks it first.
        final long callbackToken = generation;

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                if (!currentSession(callbackToken)) return;
                silenceScreenReaderNow(true);
                if (callback != null) callback.onListeningStarted();
            }

            @Override
            public void onBeginningOfSpeech() {
                if (!currentSession(callbackToken)) return;
                silenceScreenReaderNow(true);
            }

            // No level or audio data is used. The token check is the only step.
            @Override
            public void onRmsChanged(float rmsdB) {
                if (!currentSession(callbackToken)) return;
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
                if (!currentSession(callbackToken)) return;
            }

            // The reader is released as soon as speech ends, before results arrive. The listener
            // still delivers results or errors afterwards while the token holds.
            @Override
            public void onEndOfSpeech() {
                if (!currentSession(callbackToken)) return;
                listening = false;
                onMicListeningFinished();
            }

            // The recognizer is destroyed first, so callbacks arriving later are ignored. Only the
            // client, permission, busy and server-disconnected errors retry through the external
            // screen, and a retry that opens reports no error and no second onListeningStarted.
            @Override
            public void onError(int error) {
                if (!currentSession(callbackToken)) return;
                listening = false;
                destroyRecognizerInstance();
                if (activity != null
                    && (error == SpeechRecognizer.ERROR_CLIENT
                    || error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS
                    || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY
                    || error == SpeechRecognizer.ERROR_SERVER_DISCONNECTED)
                    && launchGoogleVoiceIntent(activity, systemLanguage)) {
                    return;
                }
                onMicListeningFinished();
                if (callback != null) {
                    callback.onError(errorToTurkishMessage(error));
                }
            }

            // Mic state is released and the best candidate taken before the recognizer is
            // destroyed. A blank or missing candidate is reported as no-speech through onError,
            // never as an empty onResult.
            @Override
            public void onResults(Bundle results) {
                if (!currentSession(callbackToken)) return;
                listening = false;
                onMicListeningFinished();
                String result = extractBestText(results);
                destroyRecognizerInstance();
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onError(RHelper.trOrEn(context,
                            "Ses algılanamadı, lütfen tekrar deneyin.",
                            "No speech detected, please try again."));
                    }
                } else if (callback != null) {
                    callback.onResult(result);
                }
            }

            // Blank partials are skipped, so onPartialText never receives an empty string.
            @Override
            public void onPartialResults(Bundle partialResults) {
                if (!currentSession(callbackToken)) return;
                String partial = extractBestText(partialResults);
                if (!TextUtils.isEmpty(partial) && callback != null) {
                    callback.onPartialText(partial);
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                if (!currentSession(callbackToken)) return;
            }
        });

        // If startListening throws, the path matches a missing recognizer: try the external
        // screen, otherwise release voice mode and report the exception's message after a
        // localized prefix.
        try {
            speechRecognizer.startListening(buildGoogleRecognizeIntent(context, googleService, systemLanguage));
        } catch (Throwable error) {
            listening = false;
            destroyRecognizerInstance();
            if (activity != null && launchGoogleVoiceIntent(activity, systemLanguage)) {
                if (callback != null) callback.onListeningStarted();
                return;
            }
            onMicListeningFinished();
            if (callback != null) {
                callback.onError(RHelper.trOrEn(context,
                    "Google ses tanıma başlatılamadı: ",
                    "Could not start Google speech recognition: ")
                    + error.getMessage());
            }
        }
    }

    /**
     * A session is current only if no stop or destroy has run since the token was taken and no
     * other instance has started since.
     */
    private boolean currentSession(long token) {
        return generation == token && activeOwner == this;
    }

    /**
     * Priority order: the first enabled service in the TTS package returns at once. Next comes a
     * Google candidate, then the known TTS class if it is installed, then the first enabled
     * exported service of any kind. With only an exported third-party service and no known class
     * installed, that service is returned. With nothing usable, the result is null.
     */
    public static ComponentName resolveGoogleRecognitionService(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent queryIntent = new Intent(RecognitionService.SERVICE_INTERFACE);
        List<ResolveInfo> services = pm.queryIntentServices(queryIntent, 0);
        ComponentName ttsService = null;
        ComponentName fallback = null;
        if (services != null) {
            for (ResolveInfo info : services) {
                ServiceInfo serviceInfo = info != null ? info.serviceInfo : null;
                // Entries without service info, package or class name are skipped, and so are
                // disabled ones.
                if (serviceInfo == null || serviceInfo.packageName == null || serviceInfo.name == null) {
                    continue;
                }
                if (!serviceInfo.enabled) continue;
                ComponentName candidate = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                if (GOOGLE_TTS_PACKAGE.equals(serviceInfo.packageName)) {
                    return candidate;
                }
                // && binds tighter than ||, so a search-package service replaces the candidate on
                // every match. Other packages whose names contain "google" count only if exported
                // and no candidate is set yet.
                if (GOOGLE_SEARCH_PACKAGE.equals(serviceInfo.packageName)
                    || serviceInfo.packageName.contains("google")
                    && serviceInfo.exported
                    && ttsService == null) {
                    ttsService = candidate;
                }
                if (serviceInfo.exported && fallback == null) {
                    fallback = candidate;
                }
            }
        }
        if (ttsService != null) {
            return ttsService;
        }
        // getServiceInfo throws when the class is not installed, and the catch then falls through
        // to the generic fallback.
        try {
            ComponentName known = new ComponentName(GOOGLE_TTS_PACKAGE, GOOGLE_TTS_SERVICE_CLASS);
            pm.getServiceInfo(known, 0);
            return known;
        } catch (Throwable ignored) {
        }
        return fallback;
    }

    /**
     * Only one external screen may be pending across all instances, so a second launch returns
     * false. The TTS-pinned intent is tried first, then any Activity that handles
     * ACTION_RECOGNIZE_SPEECH.
     */
    public static boolean launchGoogleVoiceIntent(Activity activity, String appLanguageTag) {
        if (externalPending) {
            return false;
        }
        SpeechRecognitionPreferences.ensurePreserved(activity);
        String language = appLanguageTag;
        if (TextUtils.isEmpty(language)) {
            language = SpeechRecognitionPreferences.language(activity);
        }
        PackageManager pm = activity.getPackageManager();
        String prompt = RHelper.getString(activity, "voice_recognition_listening_prompt");

        Intent googleIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        googleIntent.setPackage(GOOGLE_TTS_PACKAGE);
        putRecognitionExtras(googleIntent, language, prompt);
        SpeechRecognitionPreferences.applyToRequest(activity, googleIntent);
        try {
            if (googleIntent.resolveActivity(pm) != null) {
                // The launch is recorded before startActivityForResult. If that call throws, the
                // catch below clears the record again.
                recordExternal(activity);
                activity.startActivityForResult(googleIntent, REQUEST_CODE_GOOGLE_VOICE_INTENT);
                return true;
            }

            Intent userIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            putRecognitionExtras(userIntent, language, prompt);
            SpeechRecognitionPreferences.applyToRequest(activity, userIntent);
            if (userIntent.resolveActivity(pm) != null) {
                recordExternal(activity);
                activity.startActivityForResult(userIntent, REQUEST_CODE_GOOGLE_VOICE_INTENT);
                return true;
            }
        } catch (Throwable ignored) {
            externalPending = false;
            externalActivity = null;
            externalOwner = null;
        }
        return false;
    }

    /**
     * Extras for the external screen. Unlike buildGoogleRecognizeIntent, it asks for neither
     * partial results nor a result count.
     */
    private static void putRecognitionExtras(Intent intent, String language, String prompt) {
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
    }

    /**
     * Intent for the bound recognizer: pinned to the resolved service's package, or to the TTS
     * package when none was resolved, with partial results on and up to 5 candidates. What
     * applyToRequest returns is what gets sent.
     */
    private static Intent buildGoogleRecognizeIntent(
        Context context,
        ComponentName service,
        String appLanguageTag
    ) {
        SpeechRecognitionPreferences.ensurePreserved(context);
        String language = appLanguageTag;
        if (TextUtils.isEmpty(language)) {
            language = SpeechRecognitionPreferences.language(context);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        if (service != null) {
            intent.setPackage(service.getPackageName());
        } else {
            intent.setPackage(GOOGLE_TTS_PACKAGE);
        }
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
            RHelper.getString(context, "voice_recognition_listening_prompt"));
        return SpeechRecognitionPreferences.applyToRequest(context, intent);
    }

    /**
     * Returns "" for another request code, when nothing is pending, when the launch was cancelled,
     * when ownership moved, or when the owner's generation changed. Example: a launch recorded at
     * generation 7 followed by stopListening (now 8, cancelled) is disowned.
     */
    public static String parseActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_GOOGLE_VOICE_INTENT
            || !externalPending) {
            return "";
        }
        boolean owned = !externalCanceled
            && externalOwner == activeOwner
            && (externalOwner == null || externalOwner.generation == externalGeneration);
        // The pending slot is always cleared before the ownership verdict is applied, so one
        // result consumes it whether or not it is used.
        externalPending = false;
        externalCanceled = false;
        externalActivity = null;
        externalOwner = null;
        if (!owned) return "";
        // Voice mode is released only for an owned result. A disowned one leaves the flags to
        // whichever session is current.
        onMicListeningFinished();
        ArrayList<String> results = data != null
            ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            : null;
        // Needs RESULT_OK and a non-null first entry, which is returned trimmed. Later entries are
        // never examined.
        if (resultCode == Activity.RESULT_OK && results != null
            && !results.isEmpty() && results.get(0) != null) {
            return results.get(0).trim();
        }
        return "";
    }

    /**
     * Takes a snapshot of activeOwner and its generation at launch. A static launch with no owner
     * stores null and 0, which still counts as owned while activeOwner stays null.
     */
    private static void recordExternal(Activity activity) {
        externalPending = true;
        externalCanceled = false;
        externalActivity = new WeakReference<>(activity);
        externalOwner = activeOwner;
        externalGeneration = externalOwner != null ? externalOwner.generation : 0L;
    }

    /**
     * A null owner cancels any pending screen. A given owner cancels only its own, so one instance
     * never closes another's screen except during a takeover, which names that owner.
     */
    private static void cancelExternal(GoogleVoiceRecognizer owner) {
        if (!externalPending || owner != null && externalOwner != owner) return;
        // Set so that a late result delivered to the host is still discarded.
        externalCanceled = true;
        Activity host = externalActivity == null ? null : externalActivity.get();
        if (host == null || host.isDestroyed()) {
            // A host that is gone never receives the result, so the slot is freed here. A late
            // result then finds nothing pending and is discarded.
            externalPending = false;
            externalCanceled = false;
            externalActivity = null;
            externalOwner = null;
            return;
        }
        try {
            // Asks the host to close the recognition Activity it started. The result that may
            // still arrive is marked cancelled above.
            host.finishActivity(REQUEST_CODE_GOOGLE_VOICE_INTENT);
        } catch (RuntimeException ignored) {
            Log.w("AccessiMindHost", "External recognizer cancellation unavailable");
        }
    }

    /**
     * Calls off the main thread are only reported and change nothing. Iterating backwards lets
     * remove(i) prune cleared references without skipping entries.
     */
    public static void cancelForManagedDictation() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger5.report("Main thread required");
            return;
        }
        synchronized (INSTANCES) {
            for (int i = INSTANCES.size() - 1; i >= 0; i--) {
                GoogleVoiceRecognizer recognizer = INSTANCES.get(i).get();
                if (recognizer == null) INSTANCES.remove(i);
                else recognizer.stopRecognizerOnly();
            }
        }
        // Clearing the owner makes every token check fail, even in an instance whose state was
        // reset above.
        activeOwner = null;
        cancelExternal(null);
        onMicListeningFinished();
    }

    /**
     * Mikrofon dinlerken ya da açık bir cevap okunmadan etkileşim sürerken
     * ekran okuyucu konuşması engellenir.
     */
    public static boolean shouldBlockScreenReaderSpeak() {
        // Mic listening always blocks. Otherwise an active session blocks unless speakVoiceReply
        // is speaking at that moment.
        if (sMicListening) {
            return true;
        }
        if (sVoiceInteractionActive && !sAllowExplicitVoiceReply) {
            return true;
        }
        return false;
    }

    /**
     * Buton/mikrofon etkileşiminde ekran okuyucuyu anında durdurur.
     * recording=true iken TTS de kapatılır.
     */
    public static void silenceScreenReaderNow(boolean recording) {
        // With no running service nothing is silenced. Any error from the stop policy or the
        // service calls is swallowed.
        com.ixlezo.accessimind.AccessiMindAccessibilityService instance =
            com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance();
        if (instance == null) {
            return;
        }
        try {
            ReaderStopPolicy.stop(instance);
            instance.setSpeeching(recording);
            if (recording) {
                instance.setTTSEnabled(false);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Yalnızca mikrofon oturumu açık değilken bir cevap okur.
     */
    public static void speakVoiceReply(String text) {
        // Replies are dropped while the mic is open or the text is empty, so a reply is never read
        // over a recording.
        if (TextUtils.isEmpty(text) || sMicListening) {
            return;
        }
        com.ixlezo.accessimind.AccessiMindAccessibilityService instance =
            com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance();
        if (instance == null) {
            return;
        }
        // The flag lifts the block only for the duration of the speak call. finally resets it even
        // if speaking throws.
        sAllowExplicitVoiceReply = true;
        try {
            instance.setSpeeching(false);
            instance.setTTSEnabled(true);
            instance.speak(text);
        } catch (Throwable ignored) {
        } finally {
            sAllowExplicitVoiceReply = false;
        }
    }

    /**
     * A null activity counts as granted. On denial the request is issued and false returned at
     * once, and the caller gives up instead of waiting for the answer.
     */
    public static boolean ensureAudioPermission(Activity activity) {
        if (activity == null) return true;
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_VOICE_PERMISSION);
            return false;
        }
        return true;
    }

    /**
     * Silences at once, then again at 60 ms and 180 ms. Each pass reads sMicListening when it runs
     * and is skipped if the mode ended or a reply is being spoken.
     */
    public static void enterVoiceInteractionMode(boolean recordButton) {
        sVoiceInteractionActive = true;
        sMicListening = recordButton;
        sVoiceInteractionStartMs = System.currentTimeMillis();
        silenceScreenReaderNow(recordButton);
        sMainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (sVoiceInteractionActive && !sAllowExplicitVoiceReply) {
                    silenceScreenReaderNow(sMicListening);
                }
            }
        }, 60L);
        sMainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (sVoiceInteractionActive && !sAllowExplicitVoiceReply) {
                    silenceScreenReaderNow(sMicListening);
                }
            }
        }, 180L);
    }

    /**
     * Besides what onMicListeningFinished does, this also clears the explicit-reply flag. Both
     * cancel the pending re-silencing passes by clearing sMainHandler.
     */
    public static void exitVoiceInteractionMode() {
        sVoiceInteractionActive = false;
        sMicListening = false;
        sAllowExplicitVoiceReply = false;
        sMainHandler.removeCallbacksAndMessages(null);
        com.ixlezo.accessimind.AccessiMindAccessibilityService instance =
            com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance();
        if (instance != null) {
            try {
                instance.setSpeeching(false);
                instance.setTTSEnabled(true);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Ends the session flags and gives speech and TTS back to the service. Start failures, end of
     * speech, results, errors and stops all route here.
     */
    public static void onMicListeningFinished() {
        sVoiceInteractionActive = false;
        sMicListening = false;
        sMainHandler.removeCallbacksAndMessages(null);
        com.ixlezo.accessimind.AccessiMindAccessibilityService instance =
            com.ixlezo.accessimind.AccessiMindAccessibilityService.getInstance();
        if (instance != null) {
            try {
                instance.setSpeeching(false);
                instance.setTTSEnabled(true);
            } catch (Throwable ignored) {}
        }
    }

    public static boolean isVoiceInteractionActive() {
        return sVoiceInteractionActive;
    }

    public static boolean isMicListening() {
        return sMicListening;
    }

    /** Mikrofon dinlemiyorsa ve başlangıç süresi geçtiyse sesli etkileşim modundan çıkar. */
    public static void onUserPhysicalGesture() {
        // Gestures during mic listening never end the mode. Otherwise the mode ends only after the
        // grace period, so a session started at t=1000 survives a gesture at 1800 (800 ms) but
        // ends on one at 2000 (1000 ms).
        if (!sVoiceInteractionActive) {
            return;
        }
        if (sMicListening) {
            return;
        }
        if (System.currentTimeMillis() - sVoiceInteractionStartMs > INITIAL_BUTTON_TOUCH_GRACE_MS) {
            exitVoiceInteractionMode();
        }
    }

    /**
     * true dönerse olay sesli etkileşim oturumu tarafından engellenmiştir.
     */
    public static boolean shouldBlockAccessibilityEvent(
        com.ixlezo.accessimind.AccessiMindAccessibilityService ignoredService,
        AccessibilityEvent event
    ) {
        // Outside a session, or for a null event, nothing is blocked. While the mic is open, every
        // event is blocked.
        if (!sVoiceInteractionActive || event == null) {
            return false;
        }
        if (sMicListening) {
            return true;
        }
        int eventType = event.getEventType();
        // Within 900 ms of the start everything is blocked, including the touch that pressed the
        // button.
        if (System.currentTimeMillis() - sVoiceInteractionStartMs <= INITIAL_BUTTON_TOUCH_GRACE_MS) {
            return true;
        }
        // After the grace period, a touch-interaction start or hover-enter ends the mode and
        // passes through. Any other event type stays blocked until the mode ends elsewhere.
        if (eventType == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START
            && System.currentTimeMillis() - sVoiceInteractionStartMs > INITIAL_BUTTON_TOUCH_GRACE_MS) {
            exitVoiceInteractionMode();
            return false;
        }
        if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER
            && System.currentTimeMillis() - sVoiceInteractionStartMs > INITIAL_BUTTON_TOUCH_GRACE_MS) {
            exitVoiceInteractionMode();
            return false;
        }
        return true;
    }

    /**
     * Returns the first candidate that is not blank, trimmed. For example, [" ", " hello "] gives
     * "hello". A missing bundle or list gives "".
     */
    public static String extractBestText(Bundle bundle) {
        if (bundle == null) return "";
        ArrayList<String> matches =
            bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null) {
            for (String match : matches) {
                if (match != null && !match.trim().isEmpty()) {
                    return match.trim();
                }
            }
        }
        return "";
    }


    /**
     * Maps each recognizer error to a Turkish and an English text through RHelper.trOrEn. Codes
     * without a case, such as ERROR_SERVER_DISCONNECTED, get the generic text with the integer
     * code appended.
     */
    public static String errorToTurkishMessage(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return RHelper.trOrEn("Ses kaydı hatası oluştu.", "Audio recording error occurred.");
            case SpeechRecognizer.ERROR_CLIENT:
                return RHelper.trOrEn("Google ses tanıma istemcisi başlatılamadı.", "Could not start Google speech recognition client.");
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return RHelper.trOrEn("Mikrofon izni eksik. Lütfen uygulama izinlerinden mikrofonu açın.", "Microphone permission missing. Please enable microphone in app permissions.");
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return RHelper.trOrEn("Google ses tanıma ağ bağlantısı hatası.", "Google speech recognition network error.");
            case SpeechRecognizer.ERROR_NO_MATCH:
                return RHelper.trOrEn("Konuşma anlaşılamadı, lütfen tekrar söyleyin.", "Speech could not be understood, please say it again.");
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return RHelper.trOrEn("Google ses tanıma şu anda meşgul.", "Google speech recognition is currently busy.");
            case SpeechRecognizer.ERROR_SERVER:
                return RHelper.trOrEn("Google ses tanıma sunucu hatası.", "Google speech recognition server error.");
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return RHelper.trOrEn("Herhangi bir konuşma duyulmadı.", "No speech was heard.");
            default:
                return RHelper.trOrEn("Ses tanıma hatası (Kod: ", "Speech recognition error (Code: ") + error + ").";
        }
    }
}
