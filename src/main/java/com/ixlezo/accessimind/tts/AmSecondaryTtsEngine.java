/*
 * Wraps one speech engine, picked by name when the object is built, as a secondary speaker whose
 * voice settings come from the profile preferences. Public speak calls do not reach that engine
 * directly: they submit request objects to a signal channel. The private dispatch methods, which
 * outside code reaches through the static delegates, first ask ReaderSpeechQueue whether to defer
 * the request and only then call the inner engine. Tagged requests carry a completion built around
 * a shared flag. Inner listeners tie the engine's start, end and error events to audio focus and,
 * with the first constructor, a wake lock. Stop and destroy mark the channel stopped even when the
 * engine throws.
 */
package com.ixlezo.accessimind.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.NumberParser;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;
import com.ixlezo.accessimindsdk.host.ReaderSpeechSignals;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;
import com.ixlezo.accessimindsdk.tts.utterance.EchoVoiceSpeaker;
import com.ixlezo.accessimindsdk.tts.utterance.FlyTekTextToSpeak;
import com.ixlezo.accessimindsdk.tts.utterance.VivoTextToSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CompletionDispatcher;
import unnamed.SpeakAction;
import unnamed.SpeechDispatchCondition;
import unnamed.SecondaryTtsCondition;

public class AmSecondaryTtsEngine implements TaggedTextToSpeak {
    private final AccessiMindAccessibilityService service;
    /**
     * Channel that takes every public request and is told when speech has stopped; it is bound to
     * the engine only once setup is done.
     */
    private final ReaderSpeechSignals.Channel speechSignals;
    /**
     * The real speaker that every dispatch and setter forwards to. It is set in each constructor's
     * switch and never replaced afterwards.
     */
    private TextToSpeak engine;
    /**
     * Read from preferences by the first constructor and handed to each engine there; the timer
     * constructor forces it to false.
     */
    private boolean accessibilityVolume;
    /**
     * Read by both inner listeners at start, end and error to decide whether to request or abandon
     * audio focus.
     */
    private boolean asyncAudioFocus;
    /**
     * Loaded from the profile preferences by the first constructor and all forced to false by the
     * timer constructor. The two wake lock flags decide whether holdWakeLock takes a lock and
     * which kind it takes.
     */
    private boolean useAudioFocus, useProximitySensor, useTouchStop, useWakeLock, useWakeLockPro;
    /** Held while this engine speaks with its wake lock switch on; the stronger one keeps the screen on too. */
    private android.os.PowerManager.WakeLock wakeLock;

    public AmSecondaryTtsEngine(AccessiMindAccessibilityService accessibilityService, String name) {
        service = accessibilityService;
        speechSignals = new ReaderSpeechSignals.Channel(accessibilityService);
        SharedPreferences preferences = PreferenceStore.getProfilePrefs(accessibilityService);
        useAudioFocus = preferences.getBoolean(resString(R.string.use_audio_focus), false);
        // Values are parsed straight from stored strings, so a non-numeric value makes parseFloat
        // or parseInt throw NumberFormatException and the constructor fails. The defaults are 100
        // for volume and 50 for speed and pitch.
        float volume = Float.parseFloat(preferences.getString(resString(R.string.tts_volume), "100"));
        int speed = Integer.parseInt(preferences.getString(resString(R.string.tts_speed), "50"));
        int pitch = Integer.parseInt(preferences.getString(resString(R.string.tts_pitch), "50"));
        // Users who are not VIP always get scale 1, whatever is stored.
        float scale = AccessiMindSdkApplication.getInstance().isVip() ? NumberParser.parseFloatOrDefault(preferences.getString(resString(R.string.tts_scale), "1"), 1) : 1;
        if (AccessiMindSdkApplication.getInstance().isVip() && !name.equals("system")) {
            // per-engine settings are stored under the base key suffixed with the engine name
            accessibilityService.print("AsyncTextToSpeak", name);
            // For example, with engine name "abc" the speed is read from the speed key text
            // followed by "abc". Volume and scale here use parseFloatOrDefault with an explicit
            // fallback, but speed and pitch still use parseInt.
            volume = NumberParser.parseFloatOrDefault(preferences.getString(resString(R.string.tts_volume) + name, "100"), 100);
            speed = Integer.parseInt(preferences.getString(resString(R.string.tts_speed) + name, "50"));
            pitch = Integer.parseInt(preferences.getString(resString(R.string.tts_pitch) + name, "50"));
            scale = NumberParser.parseFloatOrDefault(preferences.getString(resString(R.string.tts_scale) + name, "1"), 1);
        }
        useProximitySensor = preferences.getBoolean(resString(R.string.use_proixmity_sensor), false);
        useTouchStop = preferences.getBoolean(resString(R.string.use_touch_stop), false);
        useWakeLock = preferences.getBoolean(resString(R.string.use_wake_lock), true);
        useWakeLockPro = preferences.getBoolean(resString(R.string.use_wake_lock_pro), false);
        asyncAudioFocus = preferences.getBoolean(resString(R.string.async_audio_focus), false);
        accessibilityVolume = preferences.getBoolean(resString(R.string.accessibility_volume), false);
        // The channel's listener wraps the focus-and-wake-lock listener, so each engine start
        // takes the wake lock when it is enabled, and each end or error releases it.
        TextToSpeakListener listener = speechSignals.listener(new AudioFocusSpeechListener((AudioManager) accessibilityService.getSystemService(Context.AUDIO_SERVICE), new SilentFocusListener()));
        // A few fixed names pick dedicated engines, names starting with "x2_" pick another, and
        // any other name is passed as the engine name to SystemTextToSpeak.
        switch (name) {
            case "iflytek":
                engine = new FlyTekTextToSpeak(accessibilityService, listener, false, accessibilityVolume, speed, scale, volume, pitch);
                break;
            case "unisound":
                engine = new AmEmbeddedTtsEngine(accessibilityService, accessibilityService.getPackageName(), false, listener);
                engine.setUseAccessibilityVolume(accessibilityVolume);
                break;
            case "baidu":
                engine = new SystemTextToSpeak(accessibilityService, "com.google.android.tts", listener, false, accessibilityVolume, speed, scale, volume, pitch);
                break;
            case "echovoice":
                engine = new EchoVoiceSpeaker(accessibilityService, listener, accessibilityVolume, speed, scale, volume, pitch);
                break;
            default:
                if (name.startsWith("x2_")) {
                    engine = new VivoTextToSpeaker(accessibilityService, name, false, accessibilityVolume, listener);
                } else {
                    engine = new SystemTextToSpeak(accessibilityService, name, listener, false, accessibilityVolume, speed, scale, volume, pitch);
                }
                break;
        }
        // Settings are applied again through the setters because some engines, such as the
        // embedded one and the "x2_" one, take none of them in their constructors.
        engine.setTtsScale(scale);
        engine.setTtsSpeed(speed);
        engine.setTtsVolume(volume);
        engine.setTtsPitch(pitch);
        // Binding comes last, so the channel only sees an engine that is already fully configured.
        speechSignals.bind(engine);
    }

    /**
     * Builds a timer speaker. It reads the timer-specific volume, speed, pitch, scale and stream
     * keys, turns off every optional feature, and installs a listener that handles audio focus but
     * never takes a wake lock.
     */
    public AmSecondaryTtsEngine(AccessiMindAccessibilityService accessibilityService, String name, int streamType) {
        service = accessibilityService;
        speechSignals = new ReaderSpeechSignals.Channel(accessibilityService);
        SharedPreferences preferences = PreferenceStore.getProfilePrefs(accessibilityService);
        useAudioFocus = preferences.getBoolean(resString(R.string.use_audio_focus), false);
        float volume = Float.parseFloat(preferences.getString(resString(R.string.timer_tts_volume), "100"));
        int speed = Integer.parseInt(preferences.getString(resString(R.string.timer_tts_speed), "50"));
        int pitch = Integer.parseInt(preferences.getString(resString(R.string.timer_tts_pitch), "50"));
        // Parsed with parseInt, so a non-numeric stored value throws. The value decides the stream
        // type applied after the engine is built.
        int stream = Integer.parseInt(preferences.getString(resString(R.string.use_timer_stream_type), "3"));
        float scale = AccessiMindSdkApplication.getInstance().isVip() ? NumberParser.parseFloatOrDefault(preferences.getString(resString(R.string.timer_tts_scale), "1"), 1) : 1;
        useProximitySensor = false;
        useTouchStop = false;
        useWakeLock = false;
        useWakeLockPro = false;
        asyncAudioFocus = false;
        accessibilityVolume = false;
        TextToSpeakListener listener = speechSignals.listener(
                new AudioFocusEngineListener((AudioManager) accessibilityService.getSystemService(Context.AUDIO_SERVICE), new SilentFocusChangeListener()));
        switch (name) {
            case "echovoice":
                engine = new EchoVoiceSpeaker(accessibilityService, listener, accessibilityVolume, speed, scale, volume, pitch);
                break;
            case "iflytek":
                // For users who are not VIP, this name falls back to SystemTextToSpeak with the
                // "system" engine name.
                if (AccessiMindSdkApplication.getInstance().isVip()) {
                    engine = new FlyTekTextToSpeak(accessibilityService, listener, false, accessibilityVolume, speed, scale, volume, pitch);
                } else {
                    engine = new SystemTextToSpeak(accessibilityService, "system", listener, false, accessibilityVolume, speed, scale, volume, pitch, 7);
                }
                break;
            case "unisound":
                engine = new AmEmbeddedTtsEngine(accessibilityService, accessibilityService.getPackageName(), false, listener);
                engine.setUseAccessibilityVolume(accessibilityVolume);
                break;
            case "baidu":
                engine = new SystemTextToSpeak(accessibilityService, "com.google.android.tts", listener, false, accessibilityVolume, speed, scale, volume, pitch, 7);
                break;
            default:
                if (name.startsWith("x2_")) {
                    engine = new VivoTextToSpeaker(accessibilityService, name, false, accessibilityVolume, listener);
                } else {
                    engine = new SystemTextToSpeak(accessibilityService, name, listener, false, accessibilityVolume, speed, scale, volume, pitch, 7);
                }
                break;
        }
        engine.setTtsScale(scale);
        engine.setTtsSpeed(speed);
        engine.setTtsVolume(volume);
        engine.setTtsPitch(pitch);
        // stream type 10 means the music stream played at accessibility volume
        if (stream == 10) {
            engine.setStreamType(AudioManager.STREAM_MUSIC);
            engine.setUseAccessibilityVolume(true);
        } else {
            engine.setStreamType(stream);
            engine.setUseAccessibilityVolume(false);
        }
        speechSignals.bind(engine);
    }

    /**
     * Each static delegate forwards to a private method, so code outside the class can run the
     * deferred dispatch steps that the request objects stand for.
     */
    public static boolean appendSpeakDelegate(AmSecondaryTtsEngine engine, String s) {
        return engine.appendSpeakDispatch(s);
    }

    public static boolean speakStringDelegate(AmSecondaryTtsEngine engine, String s) {
        return engine.dispatchSpeakEngine(s);
    }

    public static boolean dispatchSpeakListDelegate(AmSecondaryTtsEngine engine, List<String> list) {
        return engine.dispatchSpeakListEngine(list);
    }

    public static boolean dispatchSpeakDelegate(AmSecondaryTtsEngine engine, String s) {
        return engine.speakEngine(s);
    }

    public static boolean dispatchAppendSpeakDelegate(AmSecondaryTtsEngine engine, String value) {
        return engine.appendSpeakEngine(value);
    }

    public static boolean dispatchSlowSpeakDelegate(AmSecondaryTtsEngine engine, String s) {
        return engine.dispatchSlowSpeakEngine(s);
    }

    public static boolean slowSpeakDelegate(AmSecondaryTtsEngine engine, String s) {
        return engine.slowSpeakEngine(s);
    }

    public static boolean submitTaggedDelegate(AmSecondaryTtsEngine engine, String utteranceId, List<String> chunks, CompletionDispatcher completion) {
        return engine.dispatchTaggedEngine(utteranceId, chunks, completion);
    }

    public static boolean dispatchTaggedDelegate(AmSecondaryTtsEngine service, String utteranceId, List<String> chunks, SpeechCompletion listener) {
        return service.submitTaggedEngine(utteranceId, chunks, listener);
    }

    public static boolean speakListDelegate(AmSecondaryTtsEngine service, List<String> chunks) {
        return service.speakListEngine(chunks);
    }

    /**
     * Static accessor used by the inner listeners to read the flag at the moment each callback
     * runs.
     */
    public static boolean isAsyncAudioFocus(AmSecondaryTtsEngine audio) {
        return audio.asyncAudioFocus;
    }

    private String resString(int resource) {
        return service.getString(resource);
    }

    /**
     * Stops current speech before changing the flag. The listeners read the flag when speech
     * starts and again when it ends, so the new value takes effect from the next utterance.
     */
    public void setAsyncAudioFocus(boolean asyncAudioFocus) {
        stop();
        this.asyncAudioFocus = asyncAudioFocus;
    }

    public void setUseWakeLock(boolean useWakeLock, boolean useWakeLockPro) {
        // Releases and drops any existing lock first, so the next holdWakeLock(true) builds a new
        // lock that matches the new flags.
        holdWakeLock(false);
        this.useWakeLock = useWakeLock;
        this.useWakeLockPro = useWakeLockPro;
    }

    /**
     * When on is true and wake lock use is enabled, the method creates the lock lazily and
     * acquires it if it is not already held. In every other case it releases any held lock and
     * drops it. The pro flag picks a screen-dim lock that stays on briefly after release;
     * otherwise a partial lock is used.
     */
    private void holdWakeLock(boolean on) {
        if (on && useWakeLock) {
            if (wakeLock == null) wakeLock = ((android.os.PowerManager) service.getSystemService(Context.POWER_SERVICE)).newWakeLock(useWakeLockPro
                    ? android.os.PowerManager.SCREEN_DIM_WAKE_LOCK | android.os.PowerManager.ON_AFTER_RELEASE : android.os.PowerManager.PARTIAL_WAKE_LOCK, "AccessiMind:async-speech");
            // Acquired with a timeout of 10 × 60 × 1000 = 600000 ms, ten minutes, so the lock
            // lapses on its own if no end or error callback arrives.
            if (!wakeLock.isHeld()) wakeLock.acquire(10 * 60 * 1000L);
        } else if (wakeLock != null) {
            if (wakeLock.isHeld()) wakeLock.release();
            wakeLock = null;
        }
    }

    private boolean appendSpeakDispatch(String value) {
        return dispatchAppendSpeak(value);
    }

    /**
     * Always returns true, whether or not the list is null or empty.
     */
    private boolean speakListEngine(List<String> chunks) {
        speak(chunks);
        return true;
    }

    @Override
    public boolean slowSpeak(String value) {
        // slowSpeak, speak and appendSpeak each wrap the text in a SpeakAction with its own
        // integer; only appendSpeak passes a third false argument to submit.
        return speechSignals.submit(new SpeakAction(this, value, 5), null);
    }

    private boolean slowSpeakEngine(String value) {
        return slowSpeak(value);
    }

    @Override
    public boolean supportsCompletions() {
        // True only when the inner engine is itself tagged and reports that it supports
        // completions. dispatchTagged relies on this before it casts the engine.
        return engine instanceof TaggedTextToSpeak && ((TaggedTextToSpeak) engine).supportsCompletions();
    }

    @Override
    public boolean speak(String value) {
        return speechSignals.submit(new SpeakAction(this, value, 3), null);
    }

    private boolean speakEngine(String value) {
        return speak(value);
    }

    @Override
    public void speak(List<String> utterances) {
        // The list is copied, so later changes by the caller do not alter the queued request. A
        // null list stays null.
        ArrayList<String> copy = utterances == null ? null : new ArrayList<>(utterances);
        speechSignals.submit(new SecondaryTtsCondition(this, copy, 1), null);
    }

    @Override
    public boolean speakTagged(String utteranceId, SpeechCompletion listener) {
        // With an id and no chunks, dispatchTagged later splits the id itself as text through
        // getSplitContext.
        return submitTagged(utteranceId, null, listener);
    }

    @Override
    public boolean speakTagged(List<String> chunks, SpeechCompletion listener) {
        ArrayList<String> copy = chunks == null ? null : new ArrayList<>(chunks);
        return submitTagged(null, copy, listener);
    }

    private boolean submitTaggedEngine(String utteranceId, List<String> chunks, SpeechCompletion listener) {
        return submitTagged(utteranceId, chunks, listener);
    }

    @Override
    public boolean appendSpeak(String value) {
        return speechSignals.submit(new SpeakAction(this, value, 4), null, false);
    }

    private boolean appendSpeakEngine(String value) {
        return appendSpeak(value);
    }

    private boolean dispatchSpeakListEngine(List<String> chunks) {
        // Reports true only for a non-empty list, whatever the engine does with it.
        dispatchSpeak(chunks);
        return chunks != null && !chunks.isEmpty();
    }

    private boolean dispatchSlowSpeakEngine(String value) {
        return dispatchSlowSpeak(value);
    }

    private boolean dispatchSpeakEngine(String value) {
        return dispatchSpeak(value);
    }

    private boolean dispatchTaggedEngine(String utteranceId, List<String> chunks, SpeechCompletion completion) {
        // The caller's completion is wrapped by the channel before dispatch, so the channel also
        // learns when tagged speech finishes.
        return dispatchTagged(utteranceId, chunks, speechSignals.completion(completion));
    }

    @Override
    public void destroy() {
        // The finally block marks the channel stopped even if destroying the engine throws.
        try {
            dispatchDestroy();
        } finally {
            speechSignals.stopped();
        }
    }

    public SystemTextToSpeak systemEngine() {
        // Returns null for every engine that is not SystemTextToSpeak.
        return engine instanceof SystemTextToSpeak ? (SystemTextToSpeak) engine : null;
    }

    @Override
    public boolean isSpeaking() {
        return engine.isSpeaking();
    }

    @Override
    public void setStreamType(int stream) {
        // 10 is handled as in the timer constructor; any other value is passed on as a stream type
        // with accessibility volume turned off.
        if (stream == 10) {
            engine.setStreamType(AudioManager.STREAM_MUSIC);
            engine.setUseAccessibilityVolume(true);
        } else {
            engine.setUseAccessibilityVolume(false);
            engine.setStreamType(stream);
        }
    }

    @Override
    public void setTtsPitch(int pitch) {
        engine.setTtsPitch(pitch);
    }

    @Override
    public void setTtsScale(float scale) {
        engine.setTtsScale(scale);
    }

    @Override
    public void setTtsSpeed(int speed) {
        engine.setTtsSpeed(speed);
    }

    @Override
    public void setTtsVolume(float volume) {
        engine.setTtsVolume(volume);
    }

    @Override
    public void setUseAccessibilityVolume(boolean useAccessibilityVolume) {
        engine.setUseAccessibilityVolume(useAccessibilityVolume);
    }

    @Override
    public void stop() {
        try {
            dispatchStop();
        } finally {
            speechSignals.stopped();
        }
    }

    /**
     * Calls the listener only for the first caller that flips the flag from false to true. With
     * the same flag, a second call sees true and does nothing, so a completion fires at most once
     * per flag.
     */
    public static void completeOnce(AtomicBoolean done, SpeechCompletion listener, int status) {
        if (done.compareAndSet(false, true)) {
            listener.complete(status);
        }
    }

    private boolean submitTagged(String utteranceId, List<String> chunks, SpeechCompletion listener) {
        // A null listener throws NullPointerException here, before anything is queued.
        Objects.requireNonNull(listener);
        AtomicBoolean done = new AtomicBoolean();
        // The same dispatcher goes into the request and is also passed to submit, so both the
        // request and the channel can finish it through the shared flag.
        CompletionDispatcher completion = new CompletionDispatcher(done, listener, 3);
        return speechSignals.submit(new SpeechDispatchCondition(this, utteranceId, chunks, completion, 0), completion);
    }

    private void dispatchSpeak(List<String> chunks) {
        ArrayList<String> copy = chunks == null ? null : new ArrayList<>(chunks);
        // A non-zero answer from defer means the queue has taken over the request, so nothing is
        // spoken now.
        if (ReaderSpeechQueue.defer(this, true, new SecondaryTtsCondition(this, copy, 0)) != 0) {
            return;
        }
        ReaderSpeechQueue.intervention(this, true);
        // The original list is spoken here, while the copy is only made for the deferred request.
        engine.speak(chunks);
    }

    private boolean dispatchSpeak(String value) {
        // Result of defer: 0 means speak now, and any other value returns at once, true only for
        // 1.
        int deferred = ReaderSpeechQueue.defer(this, true, new SpeakAction(this, value, 1));
        if (deferred != 0) {
            return deferred == 1;
        } else {
            ReaderSpeechQueue.intervention(this, true);
            List<String> chunks = service.getSplitContext(value);
            // A null split means the text is spoken whole as one string.
            if (chunks == null)
                return engine.speak(value);
            engine.speak(chunks);
            // An empty split list gives nothing to speak, so the channel is marked stopped at
            // once.
            if (chunks.isEmpty()) {
                speechSignals.stopped();
            }
            return true;
        }
    }

    private boolean dispatchSlowSpeak(String value) {
        int deferred = ReaderSpeechQueue.defer(this, true, new SpeakAction(this, value, 2));
        if (deferred != 0) {
            return deferred == 1;
        } else {
            ReaderSpeechQueue.intervention(this, true);
            return engine.slowSpeak(value);
        }
    }

    private boolean dispatchTagged(String utteranceId, List<String> chunks, SpeechCompletion listener) {
        // Unlike the other paths, the listener is also passed to defer.
        int deferred = ReaderSpeechQueue.defer(this, true, new SpeechDispatchCondition(this, utteranceId, chunks, listener, 1), listener);
        if (deferred != 0) {
            // An answer of 2 completes the listener with status 5 and returns false; an answer of
            // 1 returns true and leaves completion to the queued request.
            if (deferred == 2) {
                listener.complete(5);
            }
            return deferred == 1;
        } else {
            ReaderSpeechQueue.intervention(this, true);
            // An engine without completion support fails the request at once with status 1.
            if (!supportsCompletions()) {
                listener.complete(1);
                return false;
            }
            TaggedTextToSpeak tagged = (TaggedTextToSpeak) engine;
            if (chunks == null)
                chunks = service.getSplitContext(utteranceId);
            boolean accepted = chunks == null ? tagged.speakTagged(utteranceId, listener) : tagged.speakTagged(chunks, listener);
            // A refused tagged request completes with status 1, so the listener hears back on
            // every path that does not defer.
            if (!accepted) {
                listener.complete(1);
            }
            return accepted;
        }
    }

    private void dispatchStop() {
        // Like destroy, stop tells the queue about the intervention before the engine acts.
        ReaderSpeechQueue.intervention(this, true);
        engine.stop();
    }

    private boolean dispatchAppendSpeak(String value) {
        // Append passes false to both defer and intervention, where every other dispatch path
        // passes true.
        int deferred = ReaderSpeechQueue.defer(this, false, new SpeakAction(this, value, 0));
        if (deferred != 0) {
            return deferred == 1;
        } else {
            ReaderSpeechQueue.intervention(this, false);
            return engine.appendSpeak(value);
        }
    }

    private void dispatchDestroy() {
        ReaderSpeechQueue.intervention(this, true);
        engine.destroy();
    }

    /**
     * Listener built by the first constructor: on start it takes the wake lock and may request
     * audio focus, and on end or error it releases the lock and may give focus back.
     */
    public class AudioFocusSpeechListener implements TextToSpeakListener {

        final AudioManager audioManager;
        final AudioManager.OnAudioFocusChangeListener focusListener;
        public AudioFocusSpeechListener(AudioManager am, AudioManager.OnAudioFocusChangeListener listener) {
            audioManager = am;
            focusListener = listener;
        }

        @Override
        public void onEnd() {
            holdWakeLock(false);
            // Focus is abandoned only while async focus is on. Turning the flag off mid-utterance
            // would therefore keep focus that onStart requested, which is why setAsyncAudioFocus
            // stops speech first.
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.abandonAudioFocus(focusListener);
        }

        @Override
        public void onError(String s) {
            holdWakeLock(false);
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.abandonAudioFocus(focusListener);
        }

        @Override
        public void onStart() {
            holdWakeLock(true);
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_RING, 3);
        }
    }

    /**
     * Takes focus changes and does nothing with them; it exists only as the handle for requesting
     * and abandoning focus.
     */
    public class SilentFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int i) {

        }
    }

    /**
     * Timer constructor's listener: the same focus handling as AudioFocusSpeechListener, but it
     * never touches the wake lock.
     */
    public class AudioFocusEngineListener implements TextToSpeakListener {

        final AudioManager audioManager;
        final AudioManager.OnAudioFocusChangeListener focusListener;

        public AudioFocusEngineListener(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
            this.audioManager = audioManager;
            focusListener = listener;
        }

        @Override
        public void onEnd() {
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.abandonAudioFocus(focusListener);
        }

        @Override
        public void onError(String s) {
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.abandonAudioFocus(focusListener);
        }

        @Override
        public void onStart() {
            if (isAsyncAudioFocus(AmSecondaryTtsEngine.this))
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_RING, 3);
        }
    }

    /**
     * A no-op focus change listener, used with the timer listener to request and abandon focus.
     */
    public class SilentFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }
}
