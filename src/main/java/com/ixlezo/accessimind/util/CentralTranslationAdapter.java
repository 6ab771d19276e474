/*
 * Entry point for translations. Each request records the current engine and revision from
 * TranslationEngineState and wraps the caller's listener, so a success arriving after either
 * changed becomes a CancellationException. Engines other than "central_ai" go to
 * TranslationHelper, or, for detected translation, to ML Kit language identification first.
 * Central AI requests go through a single CentralTranslationSession whose cache lives in
 * AmLanguageTranslator and whose results are dispatched through the SerialExecutor given here.
 * When no AI manager is available, the error is posted to the main thread instead of being
 * reported from inside the call.
 */
package com.ixlezo.accessimind.util;

import android.os.Handler;
import android.os.Looper;

import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.translation.RHelper;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import unnamed.ErrorNotifier;
import unnamed.IdentificationTask;
import unnamed.LanguageDetectionListener;
import unnamed.ListenerRunnable;
import unnamed.MultiActionListener;
import unnamed.Preconditions3;
import unnamed.RunnableTask;
import unnamed.SerialExecutor;
import unnamed.TaskExecutors;
import unnamed.TranslationEngineState;
import unnamed.TranslationResultListener;
import unnamed.VersionSupplier;

/**
 * Routes translation requests either to the central AI provider or to the selected
 * translation service, and drops results that arrive after the engine changed.
 */
public final class CentralTranslationAdapter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The session locks on AmLanguageTranslator.class, the monitor its static synchronized cache
     * methods also hold. Its Cache delegates straight to those methods, so invalidating the
     * session clears that translation cache.
     */
    private static final CentralTranslationSession SESSION = new CentralTranslationSession(
            AmLanguageTranslator.class, new CentralTranslationSession.Cache() {
                @Override
                public void clear() {
                    AmLanguageTranslator.clearCacheOnly();
                }

                @Override
                public String read(String from, String to, String input) {
                    return AmLanguageTranslator.readCache(from, to, input);
                }

                @Override
                public void write(String from, String to, String input, String result) {
                    AmLanguageTranslator.writeCache(from, to, input, result);
                }
            }, new SerialExecutor(0));

    private CentralTranslationAdapter() {
    }

    public static void invalidate() {
        // Bumps the session generation and clears the cache. Central AI translations already in
        // flight then finish with a CancellationException and are neither delivered nor cached.
        SESSION.invalidate();
    }

    public static void translate(String text, String from, String to,
                                 GoogleTrans.OnTranslateListener listener) {
        if (listener == null) {
            Preconditions3.checkArgument("A translation listener is required");
            return;
        }
        String requestEngine = TranslationEngineState.currentEngine();
        TranslationEngineState.currentEngine();
        // Snapshot taken before the request starts; revisionListener compares it with the live
        // values when a result arrives.
        long requestRevision = TranslationEngineState.revision.get();
        GoogleTrans.OnTranslateListener revisionListener = new GoogleTrans.OnTranslateListener() {
            @Override
            public void onSuccess(String translation) {
                TranslationEngineState.currentEngine();
                // Example: a request made at revision 4 whose answer arrives after the revision
                // moved to 5 fails with CancellationException instead of delivering the old
                // engine's text. Errors skip this check and pass straight through.
                if (requestRevision != TranslationEngineState.revision.get()
                        || !requestEngine.equals(TranslationEngineState.currentEngine())) {
                    listener.onError(new CancellationException("Translation service changed"));
                    return;
                }
                listener.onSuccess(translation);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
        // Only "central_ai" uses the session; every other engine goes to TranslationHelper with
        // the guarded listener.
        if (!"central_ai".equals(TranslationEngineState.currentEngine())) {
            TranslationHelper.translate(text, from, to, revisionListener);
            return;
        }
        AiCentralManager manager = AiCentralManager.getInstanceOrInit();
        if (manager == null) {
            // A RunnableTask wrapping the guarded listener is posted to the main thread, and the
            // call returns.
            MAIN.post(new RunnableTask(19, revisionListener));
            return;
        }
        // The profile revision comes from the manager and the account revision from
        // VersionSupplier, so a change to either while the query runs cancels the result. The
        // backend lambda forwards the session's prompt and JSON message to queryWithSystem and
        // turns a string error into an IOException.
        SESSION.translate(text, from, to, manager::getAiProfileRevision,
                new VersionSupplier(1),
                (systemPrompt, userText, result) -> manager.queryWithSystem(
                        systemPrompt, userText, null, new AiCentralManager.AiQueryCallback() {
                            public void onSuccess(String response) { result.success(response); }
                            public void onError(String error) { result.failure(new IOException(error)); }
                        }), new CentralTranslationSession.Result() {
                            public void success(String text) { revisionListener.onSuccess(text); }
                            public void failure(Exception exception) { revisionListener.onError(exception); }
                        });
    }

    public static void translate(String text, String from, String to, TranslationResultListener listener) {
        if (listener == null) {
            Preconditions3.checkArgument("A translation listener is required");
            return;
        }
        translate(text, from, to, new GoogleTrans.OnTranslateListener() {
            @Override
            public void onSuccess(String translation) {
                listener.onTransResult(translation);
            }

            @Override
            public void onError(Exception error) {
                // Example: an IOException with message "timeout" yields the prefix chosen by
                // RHelper.trOrEn followed by "timeout"; one with no message yields the prefix
                // followed by "IOException".
                listener.onTransResult(RHelper.trOrEn("\u00c7eviri ba\u015far\u0131s\u0131z: ", "Translation failed: ")
                        + (error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
            }
        });
    }

    public static void postToMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void errorUnavailable(final GoogleTrans.OnTranslateListener listener) {
        // Calls the listener directly on the calling thread, unlike translateDetected, which posts
        // this case to the main thread.
        listener.onError(new IllegalStateException("AccessiMind AI settings are unavailable"));
    }

    public static void errorDetectedUnavailable(final DetectedTranslationListener listener) {
        listener.onError(new IllegalStateException("AccessiMind AI settings are unavailable"));
    }


    /**
     * Receives the translation together with the source and target language codes.
     */
    public interface DetectedTranslationListener {
        void onSuccess(String translatedText, String sourceLanguage, String targetLanguage);
        void onError(Exception exception);
    }

    /**
     * Translates while identifying the source language, then reports the detected source and the
     * target actually used. On the AI path, automaticMode lets CentralTranslationMetadata swap the
     * target for an alternate when the source is in the target's language family.
     */
    public static void translateDetected(String text, String configuredTarget, boolean automaticMode,
                                         DetectedTranslationListener listener) {
        if (listener == null) {
            Preconditions3.checkArgument("A translation listener is required");
            return;
        }
        String requestEngine = TranslationEngineState.currentEngine();
        TranslationEngineState.currentEngine();
        long requestRevision = TranslationEngineState.revision.get();
        DetectedTranslationListener revisionListener = new DetectedTranslationListener() {
            @Override
            public void onSuccess(String translatedText, String sourceLanguage, String targetLanguage) {
                TranslationEngineState.currentEngine();
                if (requestRevision != TranslationEngineState.revision.get()
                        || !requestEngine.equals(TranslationEngineState.currentEngine())) {
                    listener.onError(new CancellationException("Translation service changed"));
                    return;
                }
                listener.onSuccess(translatedText, sourceLanguage, targetLanguage);
            }

            @Override
            public void onError(Exception error) {
                listener.onError(error);
            }
        };
        if (!"central_ai".equals(TranslationEngineState.currentEngine())) {
            // Other engines identify the source language with ML Kit first.
            Handler handler = TranslationHelper.mainHandler;
            // Null or blank text skips identification, and a ListenerRunnable is posted on the
            // main handler instead.
            if (text != null && !text.trim().isEmpty()) {
                LanguageIdentifierImpl identifier;
                try {
                    identifier = LanguageIdentification.getClient();
                } catch (RuntimeException exception) {
                    // The client could not be created, so there is no identifier to close; the
                    // error is posted on the handler.
                    handler.post(new ErrorNotifier(revisionListener, exception, 0));
                    return;
                }
                try {
                    IdentificationTask task = identifier.f(text);
                    LanguageDetectionListener detection = new LanguageDetectionListener(identifier,
                            configuredTarget, revisionListener, automaticMode, text);
                    // Success goes to LanguageDetectionListener on the default task executor and
                    // failure to MultiActionListener; both get the identifier and the guarded
                    // listener.
                    task.addSuccessListener(TaskExecutors.DEFAULT, detection);
                    task.addFailureListener(new MultiActionListener(identifier, 3, revisionListener));
                    return;
                } catch (RuntimeException exception) {
                    // The identifier already exists at this point, so it is closed here before the
                    // error is posted.
                    identifier.close();
                    handler.post(new ErrorNotifier(revisionListener, exception, 1));
                    return;
                }
            }
            handler.post(new ListenerRunnable(revisionListener, 1));
            return;
        }
        AiCentralManager manager = AiCentralManager.getInstanceOrInit();
        if (manager == null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    revisionListener.onError(
                        new IllegalStateException("AccessiMind AI settings are unavailable"));
                }
            });
            return;
        }

        // The mode is passed as the source language so that cached results of the two
        // prompt variants stay apart.
        String requestKey = (automaticMode ? "auto-metadata-alternate" : "auto-metadata");
        // The session's generic prompt is ignored in favour of the metadata system prompt that
        // asks for JSON. The user message is still the session's JSON.
        SESSION.translate(text, requestKey, configuredTarget, manager::getAiProfileRevision,
                new VersionSupplier(1), (systemPrompt, userText, result) -> manager.queryWithSystem(
                        CentralTranslationMetadata.system(configuredTarget, automaticMode), userText, null,
                        new AiCentralManager.AiQueryCallback() {
                            public void onSuccess(String response) {
                                try {
                                    // Parsing before success means invalid metadata fails inside
                                    // the session and is never cached. What gets cached is the raw
                                    // JSON, not the translated text.
                                    CentralTranslationMetadata.parse(response, configuredTarget, automaticMode);
                                    result.success(response);
                                } catch (IOException exception) { result.failure(exception); }
                            }
                            public void onError(String error) { result.failure(new IOException(error)); }
                        }), new CentralTranslationSession.Result() {
                            public void success(String response) {
                                try {
                                    // Parsed again on delivery, because the session hands back the
                                    // stored raw JSON, including on a cache hit.
                                    CentralTranslationMetadata metadata = CentralTranslationMetadata.parse(response, configuredTarget, automaticMode);
                                    revisionListener.onSuccess(metadata.text, metadata.source, metadata.target);
                                } catch (IOException exception) { revisionListener.onError(exception); }
                            }
                            public void failure(Exception exception) { revisionListener.onError(exception); }
                        });
    }
}
