/*
 * Speaks a spoken notice when the accessibility service starts or stops, choosing between the
 * service's own primary speech engine and a short-lived platform TextToSpeech. On stop, the
 * platform engine behind the primary output is reserved in a shared identity map before the
 * caller's completion runs, so shutdownTtsGracefully leaves it alone until the notice ends; a
 * ShutdownRequest then queues the text and, on error, rejection or a timeout before speech starts,
 * falls back to a temporary engine. On start, the code polls on the main looper until the primary
 * engine is ready or a deadline passes. Both paths get their text from resolveLocalizedMessage,
 * which weighs a localized resource against per-language tables.
 */
package com.ixlezo.accessimind.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.TtsEngineSelector;

/**
 * Servisin açılış ve kapanışında sesli duyuru yapar. Kapanışta etkin platform
 * TTS motoru varsa duyuru ona sıraya alınır; yoksa ya da motor duyuruyu
 * reddederse geçici bir TextToSpeech örneği oluşturulur.
 */
@SuppressWarnings("deprecation")
public final class ShutdownSpeechAnnouncer {

    private static final String TAG = "ShutdownSpeechAnnouncer";
    private static final String SHUTDOWN_UTTERANCE_ID = "am_shutdown_utterance";
    /**
     * One limit serves two waits: how long a queued shutdown utterance may run before it is
     * abandoned, and how long a temporary engine may take to initialise.
     */
    private static final long SHUTDOWN_WAIT_MS = 6_000L;
    private static final long STARTUP_WAIT_MS = 2_000L;
    /**
     * With a 2000 ms deadline and 150 ms retries, the startup check runs at most about 14 times
     * before speaking with whatever engine is present.
     */
    private static final long STARTUP_RETRY_MS = 150L;

    private static final int RES_SOUND_ACCESSIMIND_STOP = R.string.sound_accessimind_stop;
    private static final int RES_SOUND_ACCESSIMIND_START = R.string.sound_accessimind_start;
    private static final int RES_MESSAGE_WELCOME = R.string.message_welcome;

    /**
     * Keyed by engine identity, so two engines that compare equal can never share a request. While
     * an engine is a key here, shutdownTtsGracefully refuses to shut it down. An entry is removed
     * only by the request it maps to.
     */
    private static final Map<TextToSpeech, ShutdownRequest> PENDING_SHUTDOWN =
            Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Terminal handling, timeouts and startup retries are all posted here, so finish and the
     * timeout never run at the same time.
     */
    private static final Handler MAIN =
            new Handler(Looper.getMainLooper());

    private ShutdownSpeechAnnouncer() {
    }

    /**
     * Tracks one shutdown utterance on one engine. The engine's progress callbacks are forwarded
     * to the main looper. The first terminal event (done, error, stop, timeout or rejection)
     * releases the engine and may run the fallback; later events find the map entry gone and do
     * nothing.
     */
    public static final class ShutdownRequest extends UtteranceProgressListener {
        private final TextToSpeech engine;
        private final Runnable fallback;
        /**
         * Held as one Runnable instance so that finish can cancel exactly the callback that queue
         * posted.
         */
        private final Runnable timeout = new ShutdownRequestDispatcher(this, 3);
        /**
         * Written on the engine's callback thread and read by the timeout on the main thread,
         * hence volatile.
         */
        private volatile boolean started;

        public ShutdownRequest(TextToSpeech engine, Runnable fallback) {
            this.engine = engine;
            this.fallback = fallback;
        }

        /**
         * Used when queue returned false; runFallback lets the caller decide whether another
         * engine should try the text.
         */
        public static void finishRejected(ShutdownRequest request, boolean runFallback) {
            request.finish("rejected", runFallback);
        }

        private void handleTimeout() {
            // The fallback runs only if speech never began. An utterance that started but overran
            // 6 s is cut off without being repeated on another engine.
            finish("timed out", !started);
        }

        private void handleDone() {
            finish("completed", false);
        }

        private void handleError() {
            // Only an error triggers the fallback among engine callbacks; done and stop count as
            // handled.
            finish("failed", true);
        }

        private void handleStop() {
            finish("stopped", false);
        }

        static void finishAsStopped(ShutdownRequest request) { request.handleStop(); }

        static void finishAsFailed(ShutdownRequest request) { request.handleError(); }

        static void finishAsCompleted(ShutdownRequest request) { request.handleDone(); }

        static void onTimeout(ShutdownRequest request) { request.handleTimeout(); }

        @Override
        public void onDone(String utteranceId) {
            // Utterances with other ids on the same engine are ignored, because the listener
            // replaces any listener the engine had.
            if (SHUTDOWN_UTTERANCE_ID.equals(utteranceId)) {
                MAIN.post(new ShutdownRequestDispatcher(this, 2));
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (SHUTDOWN_UTTERANCE_ID.equals(utteranceId)) {
                MAIN.post(new ShutdownRequestDispatcher(this, 1));
            }
        }

        @Override
        public void onStart(String utteranceId) {
            if (SHUTDOWN_UTTERANCE_ID.equals(utteranceId)) {
                started = true;
                Log.i(TAG, "Shutdown announcement started");
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            if (SHUTDOWN_UTTERANCE_ID.equals(utteranceId)) {
                MAIN.post(new ShutdownRequestDispatcher(this, 0));
            }
        }

        public boolean queue(String announcement, AudioAttributes audioAttributes,
                int streamType) {
            try {
                // Both setters must succeed before speaking. Otherwise no progress callback would
                // reach this request, and only the timeout could ever end it.
                if (engine.setAudioAttributes(audioAttributes) != TextToSpeech.SUCCESS
                        || engine.setOnUtteranceProgressListener(this) != TextToSpeech.SUCCESS) {
                    return false;
                }
                Bundle params = new Bundle();
                params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
                params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
                // QUEUE_FLUSH drops whatever the engine still had queued so the notice plays at
                // once. Full volume is set through the per-utterance bundle.
                if (engine.speak(announcement, TextToSpeech.QUEUE_FLUSH, params,
                        SHUTDOWN_UTTERANCE_ID) != TextToSpeech.SUCCESS) {
                    return false;
                }
                Log.i(TAG, "Shutdown announcement queued");
                // The timeout is armed only after speak succeeded. A false return leaves no timer,
                // and the caller must call finishRejected, which clears the map entry.
                MAIN.postDelayed(timeout, SHUTDOWN_WAIT_MS);
                return true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not submit shutdown announcement", e);
                return false;
            }
        }

        private void finish(String result, boolean runFallback) {
            // remove(key, value) succeeds only for the current owner. This makes finish run at
            // most once, and a request replaced by a later reserve on the same engine does
            // nothing.
            if (!PENDING_SHUTDOWN.remove(engine, this)) {
                return;
            }
            MAIN.removeCallbacks(timeout);
            Log.i(TAG, "Shutdown announcement " + result);
            // The map entry was removed just above; without that, this call would see the engine
            // still reserved and skip it. The order of these steps matters.
            shutdownTtsGracefully(engine);
            if (runFallback && fallback != null) {
                fallback.run();
            }
        }
    }

    /**
     * Etkin platform motoru önceden ayrılır, böylece {@code onComplete} sırasında
     * shutdownTtsGracefully onu kapatmaz. {@code onComplete} hemen çalıştırılır;
     * ardından kapanış duyurusu bu motora ya da yedek geçici motora verilir.
     */
    public static void announceOnShutdown(AccessiMindAccessibilityService service,
            Runnable onComplete) {
        // Every value the fallback needs is captured now, so that it can still run after
        // onComplete has torn down the service state.
        Context context = service.getApplicationContext();
        String announcement = getClosingAnnouncement(service);
        Locale systemLocale = ContextMenuLocalizer.getSystemPrimaryLocale();
        AudioAttributes audioAttributes = TtsOutputStreamManager
                .buildTtsAudioAttributes(service, false, true);
        int streamType = TtsOutputStreamManager.resolveStreamType(service,
                AudioManager.STREAM_ACCESSIBILITY);
        Runnable completion = onComplete;
        // True when no service instance exists, the instance is this service, or a newer instance
        // is disabled. A newer enabled instance therefore suppresses the temporary engine, since
        // it is expected to make its own announcement.
        BooleanSupplier isStillActive = () -> {
            AccessiMindAccessibilityService instance =
                    AccessiMindAccessibilityService.getInstance();
            return instance == null || instance == service || !instance.isEnabled();
        };
        Runnable systemFallback = () -> speakWithFallback(context, announcement,
                audioAttributes, streamType, systemLocale, isStillActive);

        TextToSpeak activeEngine = primaryOutput(service);
        SystemTextToSpeak nativeEngine = primaryPlatform(activeEngine);
        TextToSpeech activePlatformEngine =
                nativeEngine != null ? nativeEngine.platformEngine() : null;
        // Reserving before onComplete runs protects this engine from any shutdownTtsGracefully
        // call made during completion. Without a platform engine nothing is reserved, and the
        // temporary engine is the only route.
        ShutdownRequest activeRequest =
                activePlatformEngine != null ? reserve(activePlatformEngine, systemFallback)
                        : null;
        boolean failed = false;
        try {
            // If completion throws, the finally block still queues the notice before the exception
            // propagates, so the code after the try is never reached. When completion returns
            // normally, the code below queues it instead. Each path speaks once.
            completion.run();
        } catch (Throwable throwable) {
            failed = true;
            throw throwable;
        } finally {
            if (failed) {
                if (activeRequest != null) {
                    if (!activeRequest.queue(announcement, audioAttributes,
                            streamType)) {
                        ShutdownRequest.finishRejected(activeRequest, true);
                    }
                } else {
                    systemFallback.run();
                }
            }
        }
        // A rejected queue clears the reservation, shuts the engine down and runs systemFallback,
        // so a refused primary engine still leads to an attempt on a temporary one.
        if (activeRequest != null) {
            if (!activeRequest.queue(announcement, audioAttributes, streamType)) {
                ShutdownRequest.finishRejected(activeRequest, true);
            }
        } else {
            systemFallback.run();
        }
    }

    public static void announceOnShutdown(AccessiMindAccessibilityService service) {
        announceOnShutdown(service, () -> {
        });
    }

    public static void announceOnStartup(AccessiMindAccessibilityService service) {
        // The empty table means no per-language text applies. The result is the localized
        // resource, or the Turkish or English default when the resource is empty, fails the
        // corruption check or cannot be loaded.
        String welcomeMessage = resolveLocalizedMessage(service,
                RES_SOUND_ACCESSIMIND_START, Collections.emptyMap(),
                "AccessiMind açıldı", "AccessiMind turned on");
        announceWhenReady(service, welcomeMessage, SystemClock.uptimeMillis() + STARTUP_WAIT_MS);
    }

    private static void announceWhenReady(AccessiMindAccessibilityService service,
            String announcement, long deadline) {
        // The service checks are repeated on every retry, so a service disabled or replaced while
        // waiting drops the announcement.
        if (startupActive(service)) {
            TextToSpeak activeEngine = primaryOutput(service);
            SystemTextToSpeak nativeEngine = primaryPlatform(activeEngine);
            // Warming means the primary output wraps a system engine whose platform TextToSpeech
            // does not exist yet.
            boolean systemStillWarming = nativeEngine != null
                    && nativeEngine.platformEngine() == null;
            // Retries continue while there is no primary engine or the engine is still warming,
            // until the deadline. Past the deadline the code goes on: with no engine nothing is
            // spoken, and a still-warming engine skips the tagged path below.
            if ((activeEngine == null || systemStillWarming)
                    && SystemClock.uptimeMillis() < deadline) {
                MAIN.postDelayed(() -> announceWhenReady(service, announcement, deadline),
                        STARTUP_RETRY_MS);
                return;
            }
            if (!systemStillWarming && activeEngine instanceof TaggedTextToSpeak) {
                TaggedTextToSpeak taggable = (TaggedTextToSpeak) activeEngine;
                // A tagged request reports a final status through onStartupStatus, which can
                // re-speak the text. Engines without completions get a single plain speak.
                if (taggable.supportsCompletions()) {
                    taggable.speakTagged(announcement, status ->
                            onStartupStatus(service, taggable, announcement, status));
                    return;
                }
            }
            if (activeEngine != null) {
                activeEngine.speak(announcement);
            }
        }
    }

    private static void onStartupStatus(AccessiMindAccessibilityService service,
            TaggedTextToSpeak engine, String announcement, int status) {
        Log.i(TAG, "Startup announcement terminal status: " + status);
        // Yalnız 1 ve 5 durumlarında duyuru düz konuşma ile yeniden denenir.
        if (status != 1 && status != 5) {
            return;
        }
        // The retry is posted rather than run inline, because the status callback may arrive on
        // another thread.
        MAIN.post(() -> announceIfPrimary(service, engine, announcement));
    }

    private static void announceIfPrimary(AccessiMindAccessibilityService service,
            TextToSpeak engine, String announcement) {
        // Speaks again only if the service is still the live, enabled instance with TTS on, and
        // the same engine object is still primary. A swapped engine never receives the retry.
        if (startupActive(service) && primaryOutput(service) == engine) {
            engine.speak(announcement);
        }
    }

    private static boolean startupActive(AccessiMindAccessibilityService service) {
        return AccessiMindAccessibilityService.getInstance() == service
                && service.isEnabled()
                && service.isTTSEnabled();
    }

    private static TextToSpeak primaryOutput(AccessiMindAccessibilityService service) {
        AmSpeechDispatcher speech = service.getTTS();
        // Null when the service has no dispatcher. Callers treat that the same as having no
        // engine.
        return speech != null ? speech.getPrimaryEngine() : null;
    }

    private static SystemTextToSpeak primaryPlatform(TextToSpeak activeEngine) {
        // Only an AmPrimaryTtsEngine exposes a system engine. Every other engine type yields null,
        // so shutdown skips reservation and goes straight to the temporary engine.
        return activeEngine instanceof AmPrimaryTtsEngine
                ? ((AmPrimaryTtsEngine) activeEngine).systemEngine() : null;
    }

    private static ShutdownRequest reserve(TextToSpeech engine, Runnable fallback) {
        ShutdownRequest request = new ShutdownRequest(engine, fallback);
        // put replaces any earlier request for the same engine. The earlier request then fails its
        // conditional remove and never releases the engine or runs its fallback.
        PENDING_SHUTDOWN.put(engine, request);
        return request;
    }

    private static void speakWithFallback(Context context, String announcement,
            AudioAttributes audioAttributes, int streamType, Locale systemLocale,
            BooleanSupplier isStillActive) {
        // Checked before any engine is built, and again after initialisation, because the service
        // state can change during the wait.
        if (context == null || !isStillActive.getAsBoolean()) {
            return;
        }
        // The one-slot array lets the init callback reach the engine created by this constructor
        // call. Clearing the slot marks the engine as claimed, either by the init callback or by
        // the timeout, so only one of them handles it.
        final TextToSpeech[] temporaryEngineHolder = new TextToSpeech[1];
        Runnable timeoutCleanup = () -> releaseSpeechSlot(temporaryEngineHolder);
        try {
            // The system default synthesizer setting is passed to TtsEngineSelector, and its
            // result names the engine package given to the TextToSpeech constructor below.
            String enginePackage = TtsEngineSelector.resolveTtsPackage(context,
                    null, Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.TTS_DEFAULT_SYNTH));
            temporaryEngineHolder[0] = new TextToSpeech(context, status ->
                    MAIN.post(() -> {
                        TextToSpeech engine = temporaryEngineHolder[0];
                        // A null slot means timeoutCleanup already released this engine, so a late
                        // initialisation is ignored.
                        if (engine == null) {
                            return;
                        }
                        temporaryEngineHolder[0] = null;
                        // Initialisation finished in time, so the pending release is cancelled.
                        // From here on, the request or the failure path below owns the engine.
                        MAIN.removeCallbacks(timeoutCleanup);
                        try {
                            if (status == TextToSpeech.SUCCESS
                                    && isStillActive.getAsBoolean()) {
                                if (systemLocale != null) {
                                    engine.setLanguage(systemLocale);
                                }
                                // Reserved with no fallback: the temporary engine is the last
                                // resort, so a rejection or error simply shuts it down.
                                ShutdownRequest request = reserve(engine, null);
                                if (!request.queue(announcement, audioAttributes, streamType)) {
                                    ShutdownRequest.finishRejected(request, false);
                                }
                                return;
                            }
                        } catch (RuntimeException e) {
                            Log.w(TAG, "Could not prepare fallback announcement", e);
                        }
                        Log.w(TAG, "Fallback shutdown announcement unavailable");
                        // Reached when initialisation failed, the service state rules out
                        // speaking, or preparation threw. The engine was never reserved, so the
                        // shutdown is not skipped.
                        shutdownTtsGracefully(engine);
                    }),
                    enginePackage);
            // If initialisation has not reported within 6 s, the slot is cleared and the engine
            // shut down without speaking.
            MAIN.postDelayed(timeoutCleanup, SHUTDOWN_WAIT_MS);
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not initialize fallback announcement", e);
            // If the constructor itself threw, the slot may still be null, and the release then
            // does nothing.
            timeoutCleanup.run();
        }
    }

    public static void releaseSpeechSlot(TextToSpeech[] temporaryEngineHolder) {
        TextToSpeech engine = temporaryEngineHolder[0];
        // The slot is cleared before shutting down, so an init callback that arrives later sees
        // null and returns.
        temporaryEngineHolder[0] = null;
        shutdownTtsGracefully(engine);
    }

    public static String getClosingAnnouncement(Context context) {
        // Unlike startup, the closing text also consults STOP_BY_LANG, so an untranslated resource
        // can be replaced by a table entry.
        return resolveLocalizedMessage(context, RES_SOUND_ACCESSIMIND_STOP, STOP_BY_LANG,
                "AccessiMind kapatıldı", "AccessiMind is off");
    }

    public static String getWelcomeAnnouncement(Context context) {
        return resolveLocalizedMessage(context, RES_MESSAGE_WELCOME, WELCOME_BY_LANG,
                "AccessiMind ekran okuyucuya hoş geldiniz!", "Welcome to AccessiMind!");
    }

    /**
     * Sistem diline göre tablodaki çeviriyi bulur. Yerelleştirilmiş kaynak bozuk
     * değilse ve İngilizce/Türkçe varsayılanla aynı (çevrilmemiş) görünmüyorsa
     * kaynağı, aksi halde tablo çevirisini veya varsayılan metni döndürür.
     */
    private static String resolveLocalizedMessage(Context context, int messageRes,
            Map<String, String> languageTable, String turkishFallback,
            String englishFallback) {
        Locale locale = ContextMenuLocalizer.getSystemPrimaryLocale();
        // A null locale falls back to language "en" with empty region and script. All parts are
        // lower-cased to match the lower-case table keys.
        String language = locale != null && locale.getLanguage() != null
                ? locale.getLanguage().toLowerCase(Locale.ROOT) : "en";
        String region = locale != null && locale.getCountry() != null
                ? locale.getCountry().toLowerCase(Locale.ROOT) : "";
        String script = locale != null && locale.getScript() != null
                ? locale.getScript().toLowerCase(Locale.ROOT) : "";
        String fallbackTranslation = null;
        // Chinese uses only the two Chinese keys. For example, zh with region hk, or with script
        // Hant, selects "zh-tw", while zh with region cn selects "zh".
        if ("zh".equals(language)) {
            boolean traditional = "tw".equals(region) || "hk".equals(region)
                    || "mo".equals(region) || "hant".equals(script);
            fallbackTranslation = languageTable.get(traditional ? "zh-tw" : "zh");
        }
        // Other locales try language-region first and then the bare language. For example, pt with
        // region BR looks up "pt-br", which is absent, and then "pt".
        if (fallbackTranslation == null && !region.isEmpty()) {
            fallbackTranslation = languageTable.get(language + "-" + region);
        }
        if (fallbackTranslation == null) {
            fallbackTranslation = languageTable.get(language);
        }
        try {
            Context localized = ContextMenuLocalizer.getLocalizedContext(context);
            if (localized != null) {
                String resolved = localized.getString(messageRes);
                if (resolved != null) {
                    resolved = resolved.trim();
                    if (!resolved.isEmpty()
                            && !isLegacyCorruptedTranslation(resolved, language)) {
                        // A resource equal to the English or Turkish default, ignoring case,
                        // counts as untranslated unless the language is English. For a German
                        // locale that returns the English default text, the "de" table entry is
                        // used. With no table entry, the resource is kept.
                        if (!"en".equals(language)
                                && (resolved.equalsIgnoreCase(englishFallback)
                                || resolved.equalsIgnoreCase(turkishFallback))) {
                            if (fallbackTranslation != null) {
                                return fallbackTranslation;
                            }
                        }
                        return resolved;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        if (fallbackTranslation != null && !fallbackTranslation.isEmpty()) {
            return fallbackTranslation;
        }
        // Last resort when neither a usable resource nor a non-empty table entry exists: the
        // Turkish default only for language "tr", otherwise English.
        return "tr".equals(language) ? turkishFallback : englishFallback;
    }

    private static boolean isLegacyCorruptedTranslation(String text, String language) {
        // A resource containing any of the listed markers is rejected in every language. The fixed
        // CJK substring is rejected except for zh and ja, where it can occur in proper text.
        return text.contains("Јиесхуо") || text.contains("Jieshuo")
                || text.contains("Commentary")
                || (!"zh".equals(language) && !"ja".equals(language)
                && text.contains("停止"));
    }

    public static void shutdownTtsGracefully(android.speech.tts.TextToSpeech engine) {
        // Null engines are ignored, and engines reserved in PENDING_SHUTDOWN are left running
        // until their request finishes.
        if (engine == null || PENDING_SHUTDOWN.containsKey(engine)) return;
        try {
            // A runtime failure during shutdown is logged and swallowed, so callers such as finish
            // and the temporary engine cleanup always continue.
            engine.shutdown();
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not release shutdown speech engine", e);
        }
    }

    /**
     * Keys must be lower-case language codes, or language-region pairs joined with a hyphen,
     * because lookups lower-case the locale before building the key.
     */
    private static final Map<String, String> STOP_BY_LANG = new HashMap<>();
    private static final Map<String, String> WELCOME_BY_LANG = new HashMap<>();

    static {
        STOP_BY_LANG.put("tr", "AccessiMind kapatıldı"); // Türkçe
        STOP_BY_LANG.put("en", "AccessiMind is off"); // İngilizce
        STOP_BY_LANG.put("ar", "تم إيقاف AccessiMind"); // Arapça
        STOP_BY_LANG.put("az", "AccessiMind söndürüldü"); // Azerbaycanca
        STOP_BY_LANG.put("be", "AccessiMind выключаны"); // Belarusça
        STOP_BY_LANG.put("bg", "AccessiMind е изключен"); // Bulgarca
        STOP_BY_LANG.put("bn", "AccessiMind বন্ধ করা হয়েছে"); // Bengalce
        STOP_BY_LANG.put("bs", "AccessiMind je isključen"); // Boşnakça
        STOP_BY_LANG.put("ca", "AccessiMind està desactivat"); // Katalanca
        STOP_BY_LANG.put("cs", "AccessiMind je vypnutý"); // Çekçe
        STOP_BY_LANG.put("da", "AccessiMind er slået fra"); // Danca
        STOP_BY_LANG.put("de", "AccessiMind ist deaktiviert"); // Almanca
        STOP_BY_LANG.put("el", "Το AccessiMind απενεργοποιήθηκε"); // Yunanca
        STOP_BY_LANG.put("es", "AccessiMind desactivado"); // İspanyolca
        STOP_BY_LANG.put("et", "AccessiMind on välja lülitatud"); // Estonca
        STOP_BY_LANG.put("eu", "AccessiMind desaktibatuta dago"); // Baskça
        STOP_BY_LANG.put("fa", "AccessiMind خاموش شد"); // Farsça
        STOP_BY_LANG.put("fi", "AccessiMind on poistettu käytöstä"); // Fince
        STOP_BY_LANG.put("fil", "Naka-off ang AccessiMind"); // Filipince
        STOP_BY_LANG.put("tl", "Naka-off ang AccessiMind"); // Tagalogca
        STOP_BY_LANG.put("fr", "AccessiMind est désactivé"); // Fransızca
        STOP_BY_LANG.put("gl", "AccessiMind está desactivado"); // Galiçyaca
        STOP_BY_LANG.put("gu", "AccessiMind બંધ છે"); // Gujaratça
        STOP_BY_LANG.put("he", "AccessiMind כבוי"); // İbranice
        // Legacy and current codes for the same language map to the same text, so either form of
        // the system locale finds it.
        STOP_BY_LANG.put("iw", "AccessiMind כבוי"); // İbranice (Eski Kod)
        STOP_BY_LANG.put("hi", "AccessiMind बंद है"); // Hintçe
        STOP_BY_LANG.put("hr", "AccessiMind je isključen"); // Hırvatça
        STOP_BY_LANG.put("hu", "Az AccessiMind kikapcsolva"); // Macarca
        STOP_BY_LANG.put("hy", "AccessiMind-ն անջատված է"); // Ermenice
        STOP_BY_LANG.put("id", "AccessiMind dinonaktifkan"); // Endonezce
        STOP_BY_LANG.put("in", "AccessiMind dinonaktifkan"); // Endonezce (Eski Kod)
        STOP_BY_LANG.put("is", "Slökkt er á AccessiMind"); // İzlandaca
        STOP_BY_LANG.put("it", "AccessiMind è disattivato"); // İtalyanca
        STOP_BY_LANG.put("ja", "AccessiMind をオフにしました"); // Japonca
        STOP_BY_LANG.put("jv", "AccessiMind dipateni"); // Cavaca
        STOP_BY_LANG.put("ka", "AccessiMind გამორთულია"); // Gürcüce
        STOP_BY_LANG.put("kk", "AccessiMind өшірілді"); // Kazakça
        STOP_BY_LANG.put("km", "បានបិទ AccessiMind"); // Kmerce
        STOP_BY_LANG.put("kn", "AccessiMind ಆಫ್ ಆಗಿದೆ"); // Kanarca
        STOP_BY_LANG.put("ko", "AccessiMind가 꺼졌습니다"); // Korece
        STOP_BY_LANG.put("ky", "AccessiMind өчүрүлдү"); // Kırgızca
        STOP_BY_LANG.put("lo", "ປິດ AccessiMind ແລ້ວ"); // Laoca
        STOP_BY_LANG.put("lt", "„AccessiMind“ išjungtas"); // Litvanca
        STOP_BY_LANG.put("lv", "AccessiMind ir izslēgts"); // Letonca
        STOP_BY_LANG.put("mk", "AccessiMind е исклучен"); // Makedonca
        STOP_BY_LANG.put("ml", "AccessiMind ഓഫാക്കി"); // Malayalamca
        STOP_BY_LANG.put("mn", "AccessiMind унтарсан"); // Moğolca
        STOP_BY_LANG.put("mr", "AccessiMind बंद आहे"); // Marathi
        STOP_BY_LANG.put("ms", "AccessiMind dimatikan"); // Malayca
        STOP_BY_LANG.put("my", "AccessiMind ပိတ်ထားသည်"); // Birmanca
        STOP_BY_LANG.put("nb", "AccessiMind er slått av"); // Norveççe (Bokmål)
        STOP_BY_LANG.put("no", "AccessiMind er slått av"); // Norveççe
        STOP_BY_LANG.put("ne", "AccessiMind बन्द छ"); // Nepalce
        STOP_BY_LANG.put("nl", "AccessiMind is uitgeschakeld"); // Felemenkçe
        STOP_BY_LANG.put("pa", "AccessiMind ਬੰਦ ਹੈ"); // Pencapça
        STOP_BY_LANG.put("pl", "AccessiMind wyłączony"); // Lehçe
        STOP_BY_LANG.put("pt", "O AccessiMind está desativado"); // Portekizce
        STOP_BY_LANG.put("ro", "AccessiMind este dezactivat"); // Rumence
        STOP_BY_LANG.put("ru", "AccessiMind выключен"); // Rusça
        STOP_BY_LANG.put("si", "AccessiMind ක්‍රියාවිරහිතයි"); // Sinhala
        STOP_BY_LANG.put("sk", "AccessiMind je vypnutý"); // Slovakça
        STOP_BY_LANG.put("sl", "AccessiMind je izklopljen"); // Slovence
        STOP_BY_LANG.put("sq", "AccessiMind është çaktivizuar"); // Arnavutça
        STOP_BY_LANG.put("sr", "AccessiMind је искључен"); // Sırpça
        STOP_BY_LANG.put("sv", "AccessiMind är avstängt"); // İsveççe
        STOP_BY_LANG.put("sw", "AccessiMind imezimwa"); // Svahilice
        STOP_BY_LANG.put("ta", "AccessiMind முடக்கப்பட்டது"); // Tamilce
        STOP_BY_LANG.put("te", "AccessiMind ఆఫ్ చేయబడింది"); // Teluguca
        STOP_BY_LANG.put("th", "ปิด AccessiMind แล้ว"); // Tayca
        STOP_BY_LANG.put("tk", "AccessiMind öçürildi"); // Türkmence
        STOP_BY_LANG.put("uk", "AccessiMind вимкнено"); // Ukraynaca
        STOP_BY_LANG.put("ur", "AccessiMind بند ہے"); // Urduca
        STOP_BY_LANG.put("uz", "AccessiMind o‘chirildi"); // Özbekçe
        STOP_BY_LANG.put("vi", "Đã tắt AccessiMind"); // Vietnamca
        STOP_BY_LANG.put("zh", "AccessiMind已关闭"); // Çince (Basitleştirilmiş)
        STOP_BY_LANG.put("zh-tw", "AccessiMind已關閉"); // Çince (Geleneksel - Tayvan)
        STOP_BY_LANG.put("zh-hk", "AccessiMind已關閉"); // Çince (Geleneksel - Hong Kong)
        STOP_BY_LANG.put("zu", "I-AccessiMind ivaliwe"); // Zuluca

        // Must use the same key scheme as STOP_BY_LANG, since resolveLocalizedMessage builds keys
        // the same way for both tables.
        WELCOME_BY_LANG.put("tr", "AccessiMind ekran okuyucuya hoş geldiniz!");
        WELCOME_BY_LANG.put("en", "Welcome to AccessiMind!");
        WELCOME_BY_LANG.put("ar", "مرحبًا بك في AccessiMind!");
        WELCOME_BY_LANG.put("az", "AccessiMind ekran oxuyucusuna xoş gəlmisiniz!");
        WELCOME_BY_LANG.put("be", "Вітаем у AccessiMind!");
        WELCOME_BY_LANG.put("bg", "Добре дошли в AccessiMind!");
        WELCOME_BY_LANG.put("bn", "AccessiMind-এ স্বাগতম!");
        WELCOME_BY_LANG.put("bs", "Dobro došli u AccessiMind!");
        WELCOME_BY_LANG.put("ca", "Us donem la benvinguda a AccessiMind!");
        WELCOME_BY_LANG.put("cs", "Vítejte v AccessiMind!");
        WELCOME_BY_LANG.put("da", "Velkommen til AccessiMind!");
        WELCOME_BY_LANG.put("de", "Willkommen bei AccessiMind!");
        WELCOME_BY_LANG.put("el", "Καλώς ορίσατε στο AccessiMind!");
        WELCOME_BY_LANG.put("es", "¡Bienvenido a AccessiMind!");
        WELCOME_BY_LANG.put("et", "Tere tulemast kasutama AccessiMind ekraanilugejat!");
        WELCOME_BY_LANG.put("eu", "Ongi etorri AccessiMind pantaila-irakurgailura!");
        WELCOME_BY_LANG.put("fa", "به AccessiMind خوش آمدید!");
        WELCOME_BY_LANG.put("fi", "Tervetuloa käyttämään AccessiMind-ruudunlukijaa!");
        WELCOME_BY_LANG.put("fil", "Maligayang pagdating sa AccessiMind!");
        WELCOME_BY_LANG.put("tl", "Maligayang pagdating sa AccessiMind!");
        WELCOME_BY_LANG.put("fr", "Bienvenue dans AccessiMind !");
        WELCOME_BY_LANG.put("gl", "Benvido a AccessiMind!");
        WELCOME_BY_LANG.put("gu", "AccessiMind માં આપનું સ્વાગત છે!");
        WELCOME_BY_LANG.put("he", "ברוכים הבאים ל-AccessiMind!");
        WELCOME_BY_LANG.put("iw", "ברוכים הבאים ל-AccessiMind!");
        WELCOME_BY_LANG.put("hi", "AccessiMind में आपका स्वागत है!");
        WELCOME_BY_LANG.put("hr", "Dobro došli u AccessiMind!");
        WELCOME_BY_LANG.put("hu", "Üdvözli az AccessiMind!");
        WELCOME_BY_LANG.put("hy", "Բարի գալուստ AccessiMind!");
        WELCOME_BY_LANG.put("id", "Selamat datang di AccessiMind!");
        WELCOME_BY_LANG.put("in", "Selamat datang di AccessiMind!");
        WELCOME_BY_LANG.put("is", "Velkomin í AccessiMind!");
        WELCOME_BY_LANG.put("it", "Benvenuto in AccessiMind!");
        WELCOME_BY_LANG.put("ja", "AccessiMind へようこそ！");
        WELCOME_BY_LANG.put("jv", "Sugeng rawuh ing AccessiMind!");
        WELCOME_BY_LANG.put("ka", "კეთილი იყოს თქვენი მობრძანება AccessiMind-ში!");
        WELCOME_BY_LANG.put("kk", "AccessiMind бағдарламасына қош келдіңіз!");
        WELCOME_BY_LANG.put("km", "សូមស្វាគមន៍មកកាន់ AccessiMind!");
        WELCOME_BY_LANG.put("kn", "AccessiMind ಗೆ ಸುಸ್ವಾಗತ!");
        WELCOME_BY_LANG.put("ko", "AccessiMind에 오신 것을 환영합니다!");
        WELCOME_BY_LANG.put("ky", "AccessiMind программасына кош келиңиз!");
        WELCOME_BY_LANG.put("lo", "ຍິນດີຕ້ອນຮັບສູ່ AccessiMind!");
        WELCOME_BY_LANG.put("lt", "Sveiki atvykę į „AccessiMind“!");
        WELCOME_BY_LANG.put("lv", "Laipni lūdzam AccessiMind!");
        WELCOME_BY_LANG.put("mk", "Добре дојдовте во AccessiMind!");
        WELCOME_BY_LANG.put("ml", "AccessiMind-ലേക്ക് സ്വാഗതം!");
        WELCOME_BY_LANG.put("mn", "AccessiMind-д тавтай морилно уу!");
        WELCOME_BY_LANG.put("mr", "AccessiMind मध्ये आपले स्वागत आहे!");
        WELCOME_BY_LANG.put("ms", "Selamat datang ke AccessiMind!");
        WELCOME_BY_LANG.put("my", "AccessiMind မှ ကြိုဆိုပါသည်!");
        WELCOME_BY_LANG.put("nb", "Velkommen til AccessiMind!");
        WELCOME_BY_LANG.put("no", "Velkommen til AccessiMind!");
        WELCOME_BY_LANG.put("ne", "AccessiMind मा स्वागत छ!");
        WELCOME_BY_LANG.put("nl", "Welkom bij AccessiMind!");
        WELCOME_BY_LANG.put("pa", "AccessiMind ਵਿੱਚ ਤੁਹਾਡਾ ਸੁਆਗਤ ਹੈ!");
        WELCOME_BY_LANG.put("pl", "Witamy w AccessiMind!");
        WELCOME_BY_LANG.put("pt", "Bem-vindo ao AccessiMind!");
        WELCOME_BY_LANG.put("ro", "Bun venit la AccessiMind!");
        WELCOME_BY_LANG.put("ru", "Добро пожаловать в AccessiMind!");
        WELCOME_BY_LANG.put("si", "AccessiMind වෙත සාදරයෙන් පිළිගනිමු!");
        WELCOME_BY_LANG.put("sk", "Vitajte v AccessiMind!");
        WELCOME_BY_LANG.put("sl", "Dobrodošli v AccessiMind!");
        WELCOME_BY_LANG.put("sq", "Mirë se vini në AccessiMind!");
        WELCOME_BY_LANG.put("sr", "Добро дошли у AccessiMind!");
        WELCOME_BY_LANG.put("sv", "Välkommen till AccessiMind!");
        WELCOME_BY_LANG.put("sw", "Karibu kwenye AccessiMind!");
        WELCOME_BY_LANG.put("ta", "AccessiMind-க்கு வரவேற்கிறோம்!");
        WELCOME_BY_LANG.put("te", "AccessiMindకి స్వాగతం!");
        WELCOME_BY_LANG.put("th", "ยินดีต้อนรับสู่ AccessiMind!");
        WELCOME_BY_LANG.put("tk", "AccessiMind programmasyna hoş geldiňiz!");
        WELCOME_BY_LANG.put("uk", "Ласкаво просимо до AccessiMind!");
        WELCOME_BY_LANG.put("ur", "AccessiMind میں خوش آمدید!");
        WELCOME_BY_LANG.put("uz", "AccessiMind dasturiga xush kelibsiz!");
        WELCOME_BY_LANG.put("vi", "Chào mừng bạn đến với AccessiMind!");
        WELCOME_BY_LANG.put("zh", "欢迎使用AccessiMind！");
        WELCOME_BY_LANG.put("zh-tw", "歡迎使用AccessiMind！");
        WELCOME_BY_LANG.put("zh-hk", "歡迎使用AccessiMind！");
        WELCOME_BY_LANG.put("zu", "Siyakwamukela ku-AccessiMind!");
    }
}
