/*
 * Wraps one speech engine, either the EchoVoice engine or an Android system TTS engine, that is
 * chosen and tuned from stored preferences. Every public speak call first notifies
 * ReaderFeedbackPause, then hands a dispatch lambda to a ReaderSpeechSignals channel. That lambda
 * asks ReaderSpeechQueue whether to run now, and only runs against the delegate when the answer is
 * 0. Tagged calls wrap their completions so that each one fires at most once, whichever path
 * finishes it. A separate feedback pause and resume API works only on the main looper and only
 * when the delegate is a SystemTextToSpeak.
 */
package com.ixlezo.accessimind.tts;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FloatParser;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;
import com.ixlezo.accessimindsdk.host.ReaderSpeechSignals;
import com.ixlezo.accessimindsdk.tts.RangeTaggedTextToSpeak;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.SpeechProgress;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;
import com.ixlezo.accessimindsdk.tts.utterance.EchoVoiceSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.TtsEngineSelector;

public class AmPrimaryTtsEngine implements RangeTaggedTextToSpeak {

    /**
     * Pairs a system-engine snapshot with the engine instance that produced it, so later checks
     * can reject a snapshot taken from a different engine.
     */
    public static final class FeedbackSnapshot {
        private final SystemTextToSpeak owner;
        private final SystemTextToSpeak.FeedbackSnapshot value;

        private FeedbackSnapshot(SystemTextToSpeak owner, SystemTextToSpeak.FeedbackSnapshot value) {
            this.owner = owner;
            this.value = value;
        }
    }

    /**
     * Mirrors the scale last given to the delegate, so getTtsScale can answer without querying it;
     * only the constructors and setTtsScale update it.
     */
    private float ttsScale;

    /**
     * Every speech, stop and setter call ends here; it is assigned only in the constructors.
     */
    private TextToSpeak delegate;

    private boolean useAudioFocus;

    private boolean useAccessibilityVolume;

    private boolean useWakeLock;

    private boolean useWakeLockPro;

    private boolean useProximitySensor;

    private boolean useTouchStop;

    private final AccessiMindAccessibilityService service;

    /**
     * Wraps the caller's listener and tracks in-flight output; hasPendingOutput reports its busy
     * state.
     */
    private final ReaderSpeechSignals.Channel speechSignals;

    /** Ana ses motoru; {@code ttsPackageName} {@link TtsEngineSelector} ile çözümlenir. */
    public AmPrimaryTtsEngine(AccessiMindAccessibilityService s, String ttsPackageName, TextToSpeakListener t) {
        // The resolved engine name drives both the delegate type and, for VIP users, the
        // per-engine preference keys read below.
        final String engine = TtsEngineSelector.resolvePackage(s, ttsPackageName);
        service = s;
        speechSignals = new ReaderSpeechSignals.Channel(s);
        // The listener is wrapped before the delegate exists, so every callback the delegate makes
        // passes through the signal channel.
        t = speechSignals.listener(t);

        // Preferences hold these values as strings; Integer.parseInt throws NumberFormatException
        // if a stored speed or pitch is not an integer.
        String defaultEngineSpeed = "50";
        String defaultEnginePitch = "50";
        String defaultEngineVolume = "100";
        String defaultEngineScale = "1";

        SharedPreferences prefs = AccessibilityPrefs.getPreferences(s);
        useAudioFocus = prefs.getBoolean(s.getString(R.string.use_audio_focus), false);
        int ttsSpeed = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_speed), defaultEngineSpeed));
        int ttsPitch = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_pitch), defaultEnginePitch));
        float ttsVolume = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_volume), defaultEngineVolume), 100);
        ttsScale = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_scale), defaultEngineScale), 1);
        // For VIP users with a non-system engine, the keys are suffixed with the engine name
        // (speed key + engine) and replace the values read from the shared keys.
        if (AccessiMindSdkApplication.getInstance().isVip() && !engine.equals("system")) {
            s.print("MainTextToSpeak", engine);
            ttsVolume = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_volume) + engine, defaultEngineVolume), 100);
            ttsSpeed = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_speed) + engine, defaultEngineSpeed));
            ttsPitch = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_pitch) + engine, defaultEnginePitch));
            ttsScale = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_scale) + engine, defaultEngineScale), 1);
        }
        useProximitySensor = prefs.getBoolean(s.getString(R.string.use_proixmity_sensor), false);
        useTouchStop = prefs.getBoolean(s.getString(R.string.use_touch_stop), false);
        useWakeLock = prefs.getBoolean(s.getString(R.string.use_wake_lock), true);
        useWakeLockPro = prefs.getBoolean(s.getString(R.string.use_wake_lock_pro), false);
        useAccessibilityVolume = prefs.getBoolean(s.getString(R.string.use_accessibility_volume), false);

        TextToSpeakListener listener = t;

        if ("echovoice".equals(engine)) {
            delegate = new EchoVoiceSpeaker(s, listener, useAccessibilityVolume, ttsSpeed, ttsScale, ttsVolume, ttsPitch);
        } else {
            // The system engine always receives true here, while the role constructor passes its
            // computed isVariantRole in the same position.
            delegate = new SystemTextToSpeak(s, engine, listener, true, useAccessibilityVolume, ttsSpeed, ttsScale, ttsVolume, ttsPitch);
        }

        // The values go to the delegate's constructor and are then applied again through the
        // setters; bind comes last, so the channel attaches to a fully configured delegate.
        delegate.setTtsScale(ttsScale);
        delegate.setTtsSpeed(ttsSpeed);
        delegate.setTtsVolume(ttsVolume);
        delegate.setTtsPitch(ttsPitch);
        speechSignals.bind(delegate);
    }

    /** Ayarları {@code engineRole} numarasına göre okunan rol motoru. */
    public AmPrimaryTtsEngine(AccessiMindAccessibilityService s,
                              int engineRole,
                              TextToSpeakListener t) {
        // Roles 2 to 5 pass true to SystemTextToSpeak in the flag position; every other role
        // passes false.
        final boolean isVariantRole = engineRole == 5 || engineRole == 3 || engineRole == 4 || engineRole == 2;
        service = s;
        speechSignals = new ReaderSpeechSignals.Channel(s);
        t = speechSignals.listener(t);

        String defaultEngineSpeed = "50";
        String defaultEnginePitch = "50";
        String defaultEngineVolume = "100";
        String defaultEngineScale = "1";

        SharedPreferences prefs = AccessibilityPrefs.getPreferences(s);
        useAudioFocus = prefs.getBoolean(s.getString(R.string.use_audio_focus), false);
        SharedPreferences prefsAV = AccessibilityPrefs.getPreferences(s);
        // Any role at or beyond the array length falls back to "main" as the default engine.
        String defaultEngine = AmSpeechDispatcher.DEFAULT_ROLE_ENGINES.length > engineRole ? AmSpeechDispatcher.DEFAULT_ROLE_ENGINES[engineRole] : "main";
        // The engine key is suffixed with the role number; for role 3 it reads the engine key
        // followed by "3", defaulting to the role's default engine.
        String engine = TtsEngineSelector.resolvePackage(s, prefsAV.getString(s.getString(R.string.system_tts_engine) + engineRole, defaultEngine));
        s.print("MainTextToSpeak", engine);

        // All audio settings use role-suffixed keys, so each role keeps its own volume, speed,
        // pitch, scale and stream type.
        float ttsVolume = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_volume) + engineRole, defaultEngineVolume), 100);
        int ttsSpeed = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_speed) + engineRole, defaultEngineSpeed));
        int ttsPitch = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_pitch) + engineRole, defaultEnginePitch));
        ttsScale = FloatParser.parse(prefs.getString(s.getString(R.string.system_tts_scale) + engineRole, defaultEngineScale), 1);
        int streamType = Integer.parseInt(prefs.getString(s.getString(R.string.system_tts_stream_type) + engineRole, "3"));
        // 10: erişilebilirlik sesi kullanılır
        useAccessibilityVolume = streamType == 10;

        if ("echovoice".equals(engine)) {
            delegate = new EchoVoiceSpeaker(s, t, useAccessibilityVolume, ttsSpeed, ttsScale, ttsVolume, ttsPitch);
        } else {
            // This overload also receives engineRole; EchoVoice gets no role or variant flag.
            delegate = new SystemTextToSpeak(s, engine, t, isVariantRole, useAccessibilityVolume, ttsSpeed, ttsScale, ttsVolume, ttsPitch, engineRole);
        }
        delegate.setTtsScale(ttsScale);
        delegate.setTtsSpeed(ttsSpeed);
        delegate.setTtsVolume(ttsVolume);
        delegate.setTtsPitch(ttsPitch);
        // The stored stream type reaches the delegate unchanged here, whereas the public
        // setStreamType rewrites 10 to 3.
        delegate.setStreamType(streamType);
        speechSignals.bind(delegate);
    }

    private boolean dispatchAppendSpeak(String text) {
        // A non-zero decision means the queue has taken the request; 1 is reported as accepted and
        // any other non-zero value as refused. Unlike the other paths, this one passes false to
        // the queue.
        final int queueDecision = ReaderSpeechQueue.defer(this, false, () -> appendSpeak(text));
        if (queueDecision != 0) return queueDecision == 1;
        ReaderSpeechQueue.intervention(this, false);
        // When the service splits the text, each part is appended in order, the individual results
        // are ignored, and true is returned.
        final List<String> splitText = service.getSplitContext(text);
        if (splitText == null) return delegate.appendSpeak(text);
        for (String part : splitText) delegate.appendSpeak(part);
        return true;
    }

    @Override
    public boolean appendSpeak(String text) {
        // The pause hook runs on the calling thread before submission, so even a request the queue
        // defers still counts as output.
        ReaderFeedbackPause.output(service, this);
        return speechSignals.submit(
                () -> dispatchAppendSpeak(text),
                null,
                false
        );
    }

    /**
     * Always false for EchoVoice, because systemEngine() returns null for it.
     */
    public boolean canPauseFeedback() {
        SystemTextToSpeak engine = systemEngine();
        return engine != null && engine.canPauseFeedback();
    }

    public FeedbackSnapshot captureFeedback() {
        // Returns null off the main looper, for non-system delegates, or when the engine has
        // nothing to capture.
        if (Looper.myLooper() != Looper.getMainLooper()) return null;
        SystemTextToSpeak engine = systemEngine();
        if (engine == null) return null;
        SystemTextToSpeak.FeedbackSnapshot snapshot = engine.captureFeedback();
        if (snapshot == null) return null;
        return new FeedbackSnapshot(engine, snapshot);
    }

    /**
     * Needs all three: a non-null snapshot, a snapshot owned by this wrapper's current system
     * engine, and that engine confirming the stop.
     */
    public boolean confirmsFeedbackStop(FeedbackSnapshot snapshot) {
        return snapshot != null
                && snapshot.owner == systemEngine()
                && snapshot.owner.confirmsFeedbackStop(snapshot.value);
    }

    private void dispatchDestroy() {
        // The queue is told before the delegate is destroyed; destroy() sends the stopped signal
        // in a finally block, so it runs even if destroy throws.
        ReaderSpeechQueue.intervention(this, true);
        delegate.destroy();
    }

    @Override
    public void destroy() {
        ReaderFeedbackPause.output(service, this);
        try {
            dispatchDestroy();
        } finally {
            speechSignals.stopped();
        }
    }

    public float getTtsScale() {
        return ttsScale;
    }

    /**
     * Reads the flag directly and skips the owner check that the other query methods make.
     */
    public boolean didFeedbackReplayEnd(FeedbackSnapshot snapshot) {
        return snapshot != null && snapshot.value.replayEnded;
    }

    /**
     * The snapshot's owner handles the discard, even if it is no longer this wrapper's engine.
     */
    public void discardFeedback(FeedbackSnapshot snapshot) {
        if (snapshot != null) snapshot.owner.discardFeedback(snapshot.value);
    }

    public boolean hasPendingOutput() {
        return speechSignals.isBusy();
    }

    public void invalidateFeedback(FeedbackSnapshot snapshot) {
        // Clears the shared valid flag, so isFeedbackValid returns false for this snapshot
        // afterwards.
        if (snapshot != null) snapshot.value.valid.set(false);
    }

    public boolean isFeedbackValid(FeedbackSnapshot snapshot) {
        return snapshot != null
                && snapshot.owner == systemEngine()
                && snapshot.value.valid.get();
    }

    @Override
    public boolean isSpeaking() {
        return delegate.isSpeaking();
    }

    /**
     * Unlike captureFeedback, a successful pause also marks the signal channel as stopped, because
     * the engine has halted its output.
     */
    public FeedbackSnapshot pauseFeedback() {
        if (Looper.myLooper() != Looper.getMainLooper()) return null;
        SystemTextToSpeak engine = systemEngine();
        if (engine == null) return null;
        SystemTextToSpeak.FeedbackSnapshot snapshot = engine.pauseFeedback();
        if (snapshot == null) return null;
        speechSignals.stopped();
        return new FeedbackSnapshot(engine, snapshot);
    }

    public boolean resumeFeedback(FeedbackSnapshot snapshot, SpeechCompletion completion) {
        // On a main-looper call with a confirmed snapshot, resumption runs through the channel,
        // whose own completion wrapper delivers the result.
        completion = completionOnce(completion);
        if (Looper.myLooper() != Looper.getMainLooper()
                || !confirmsFeedbackStop(snapshot)) {
            // Completes with 5 when called off the main looper or when the snapshot fails
            // confirmFeedbackStop; the caller also gets false.
            completion.complete(5);
            return false;
        }
        final FeedbackSnapshot captured = snapshot;
        final SpeechCompletion finished = completion;
        boolean accepted = speechSignals.submit(
                () -> captured.owner.resumeFeedback(
                        captured.value,
                        speechSignals.completion(finished)
                ),
                finished
        );
        // Completes with 1 when the channel refuses the submission; completionOnce keeps this from
        // doubling any earlier call.
        if (!accepted) finished.complete(1);
        return accepted;
    }

    @Override
    public void setStreamType(int streamType) {
        // 10: erişilebilirlik sesi; akış 3 olarak ayarlanır
        if (streamType == 10) {
            // Value 10 becomes stream 3 plus the accessibility-volume flag; any other value clears
            // the flag and passes through unchanged.
            delegate.setStreamType(3);
            delegate.setUseAccessibilityVolume(true);
        } else {
            delegate.setUseAccessibilityVolume(false);
            delegate.setStreamType(streamType);
        }

    }

    @Override
    public void setTtsPitch(int pitch) {
        delegate.setTtsPitch(pitch);
    }

    @Override
    public void setTtsScale(float scale) {
        // Only scale is mirrored locally; speed, pitch and volume go straight to the delegate and
        // cannot be read back from here.
        delegate.setTtsScale(scale);
        this.ttsScale = scale;
    }

    @Override
    public void setTtsSpeed(int speed) {
        delegate.setTtsSpeed(speed);
    }

    @Override
    public void setTtsVolume(float volume) {
        delegate.setTtsVolume(volume);
    }

    @Override
    public void setUseAccessibilityVolume(boolean useAccessibilityVolume) {
        delegate.setUseAccessibilityVolume(useAccessibilityVolume);
    }

    private boolean dispatchSlowSpeak(String text) {
        // If the queue defers, it later calls slowSpeak again, so the request passes back through
        // the pause hook and the channel.
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> slowSpeak(text));
        if (queueDecision == 0) {
            ReaderSpeechQueue.intervention(this, true);
            return delegate.slowSpeak(text);
        }
        return queueDecision == 1;
    }

    @Override
    public boolean slowSpeak(String text) {
        ReaderFeedbackPause.output(service, this);
        return speechSignals.submit(
                () -> dispatchSlowSpeak(text),
                null
        );
    }

    private void dispatchSpeak(List<String> text) {
        // The copy is what the deferred replay sees; the immediate path speaks the list it was
        // given, which the public speak has already copied.
        List<String> stringList = new ArrayList<>(text);
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> {
            speak(stringList);
            return true;
        });
        if (queueDecision != 0) return;
        ReaderSpeechQueue.intervention(this, true);
        delegate.speak(text);
    }

    @Override
    public void speak(List<String> text) {
        ReaderFeedbackPause.output(service, this);
        List<String> stringList = text == null ? null : new ArrayList<>(text);
        speechSignals.submit(() -> {
            dispatchSpeak(stringList);
            // The channel is told output started only when the list has at least one entry.
            return stringList != null && !stringList.isEmpty();
        }, null);
    }

    /**
     * Split text is spoken as a list; an empty split list still goes to the delegate, but the
     * channel is marked stopped at once because nothing will be heard.
     */
    private boolean dispatchSpeak(String text) {
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> speak(text));
        if (queueDecision == 0) {
            ReaderSpeechQueue.intervention(this, true);
            final List<String> splitText = service.getSplitContext(text);
            if (splitText != null) {
                delegate.speak(splitText);
                if (splitText.isEmpty()) speechSignals.stopped();
                return true;
            }
            return delegate.speak(text);
        }
        return queueDecision == 1;
    }

    @Override
    public boolean speak(String text) {
        ReaderFeedbackPause.output(service, this);
        return speechSignals.submit(
                () -> dispatchSpeak(text),
                null
        );
    }

    @Override
    public void stop() {
        // A non-null capture means ReaderFeedbackPause is handling this stop, so the delegate
        // stops directly and the queue gets no intervention call.
        ReaderFeedbackPause.StopCapture stopCapture = ReaderFeedbackPause.beforeStop(service, this);
        try {
            if (stopCapture == null) dispatchStop();
            else delegate.stop();
        } finally {
            // Both run even if the stop throws, so the channel and the pause capture are always
            // released.
            speechSignals.stopped();
            ReaderFeedbackPause.afterStop(stopCapture);
        }
    }

    private void dispatchStop() {
        ReaderSpeechQueue.intervention(this, true);
        delegate.stop();
    }

    @Override
    public boolean supportsCompletions() {
        // Each tagged dispatch checks this before casting the delegate to TaggedTextToSpeak.
        return delegate instanceof TaggedTextToSpeak
                && ((TaggedTextToSpeak) delegate).supportsCompletions();
    }

    @Override
    public boolean supportsRanges() {
        // Range progress also requires support from the delegate itself, not only from the
        // interface this class implements.
        return delegate instanceof RangeTaggedTextToSpeak
                && ((RangeTaggedTextToSpeak) delegate).supportsRanges();
    }

    private boolean dispatchSpeakTagged(List<String> text, SpeechCompletion completion) {
        // This wraps the channel's completion again; each completionOnce layer ignores repeat
        // calls, so the caller sees one result.
        completion = completionOnce(completion);
        final SpeechCompletion finishedCompletion = completion;
        List<String> stringList = text == null ? null : new ArrayList<>(text);
        // The deferred replay receives the same once-only completion, so a later replay and this
        // call cannot both finish it.
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> speakTagged(stringList, finishedCompletion), finishedCompletion);
        if (queueDecision == 0) {
            ReaderSpeechQueue.intervention(this, true);
            if (!supportsCompletions()) {
                // Without completion support the request is finished with 1 and reported as not
                // started.
                finishedCompletion.complete(1);
                return false;
            }
            boolean started = ((TaggedTextToSpeak) delegate).speakTagged(text, finishedCompletion);
            if (!started) finishedCompletion.complete(1);
            return started;
        }
        // Decision 2 finishes the completion with 5 and returns false; decision 1 returns true and
        // leaves completion to the replayed call.
        if (queueDecision == 2) finishedCompletion.complete(5);
        return queueDecision == 1;
    }

    @Override
    public boolean speakTagged(List<String> text, SpeechCompletion completion) {
        ReaderFeedbackPause.output(service, this);
        completion = completionOnce(completion);
        final SpeechCompletion finishedCompletion = completion;
        // The list is copied on the caller's thread, so later changes the caller makes cannot
        // affect what is spoken.
        List<String> stringList = text == null ? null : new ArrayList<>(text);
        return speechSignals.submit(
                () -> dispatchSpeakTagged(stringList, speechSignals.completion(finishedCompletion)),
                finishedCompletion
        );
    }

    private boolean dispatchSpeakTagged(String text, SpeechCompletion completion) {
        completion = completionOnce(completion);
        final SpeechCompletion finishedCompletion = completion;
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> speakTagged(text, finishedCompletion), finishedCompletion);
        if (queueDecision == 0) {
            ReaderSpeechQueue.intervention(this, true);
            if (!supportsCompletions()) {
                finishedCompletion.complete(1);
                return false;
            }
            TaggedTextToSpeak tagged = (TaggedTextToSpeak) delegate;
            final List<String> splitText = service.getSplitContext(text);
            // If the service splits the text, the parts go through the list overload with the same
            // completion.
            boolean started = splitText == null
                    ? tagged.speakTagged(text, finishedCompletion)
                    : tagged.speakTagged(splitText, finishedCompletion);
            if (!started) finishedCompletion.complete(1);
            return started;
        }
        if (queueDecision == 2) finishedCompletion.complete(5);
        return queueDecision == 1;
    }

    @Override
    public boolean speakTagged(String text, SpeechCompletion completion) {
        ReaderFeedbackPause.output(service, this);
        completion = completionOnce(completion);
        final SpeechCompletion finishedCompletion = completion;
        return speechSignals.submit(
                () -> dispatchSpeakTagged(text, speechSignals.completion(finishedCompletion)),
                finishedCompletion
        );
    }

    private boolean dispatchRangeTagged(String text,
                                        SpeechProgress progress,
                                        SpeechCompletion completion) {
        // This path adds no completionOnce of its own; it relies on the public overload's wrapper
        // and on the channel's completion.
        final int queueDecision = ReaderSpeechQueue.defer(this, true, () -> speakTagged(text, progress, completion), completion);
        if (queueDecision == 0) {
            ReaderSpeechQueue.intervention(this, true);
            if (!supportsCompletions()) {
                // Progress is marked unavailable before the completion fires, so a caller never
                // waits for ranges on a request that failed.
                progress.unavailable();
                completion.complete(1);
                return false;
            }
            TaggedTextToSpeak tagged = (TaggedTextToSpeak) delegate;
            final List<String> splitText = service.getSplitContext(text);
            boolean started;
            // Ranges are used only when the text is not split and the delegate supports them; for
            // split text, such as three parts, the caller gets unavailable and then one list-based
            // completion.
            if (splitText == null && supportsRanges()) {
                started = ((RangeTaggedTextToSpeak) tagged).speakTagged(text, progress, completion);
            } else {
                progress.unavailable();
                started = splitText == null
                        ? tagged.speakTagged(text, completion)
                        : tagged.speakTagged(splitText, completion);
            }
            if (!started) completion.complete(1);
            return started;
        }
        if (queueDecision == 2) completion.complete(5);
        return queueDecision == 1;
    }

    @Override
    public boolean speakTagged(String text,
                               SpeechProgress progress,
                               SpeechCompletion completion) {
        ReaderFeedbackPause.output(service, this);
        // A null progress throws here, before any queue work or dispatch.
        Objects.requireNonNull(progress);
        completion = completionOnce(completion);
        final SpeechCompletion finishedCompletion = completion;
        return speechSignals.submit(
                () -> dispatchRangeTagged(text, progress, speechSignals.completion(finishedCompletion)),
                finishedCompletion
        );
    }

    public SystemTextToSpeak systemEngine() {
        // Null for EchoVoice, which turns off every feedback snapshot method.
        return delegate instanceof SystemTextToSpeak ? (SystemTextToSpeak) delegate : null;
    }

    private static SpeechCompletion completionOnce(SpeechCompletion completion) {
        // A null completion throws at once, which makes every tagged overload reject null up
        // front.
        Objects.requireNonNull(completion);
        AtomicBoolean done = new AtomicBoolean();
        return result -> {
            // compareAndSet lets only the first result through, even across threads; later calls,
            // such as a 1 after an earlier 5, are dropped.
            if (done.compareAndSet(false, true)) completion.complete(result);
        };
    }

}
