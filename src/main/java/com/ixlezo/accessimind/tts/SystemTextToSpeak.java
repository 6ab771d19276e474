package com.ixlezo.accessimind.tts;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimindsdk.host.ReaderFeedbackPause;
import com.ixlezo.accessimindsdk.host.ReaderTtsHooks;
import com.ixlezo.accessimindsdk.tts.CompletionTracker;
import com.ixlezo.accessimindsdk.tts.RangeTaggedTextToSpeak;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.SpeechProgress;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TextToSpeak over an Android TextToSpeech engine, chosen by package ("system" or an empty name
 * is the default engine). Speed and pitch are 0 to 100 with 50 as normal, scale multiplies the
 * speed, and volume is a percentage. Before each utterance the ReaderTtsHooks provider may adjust
 * rate, pitch, volume and stream. Tagged speech reports SPOKEN, INTERRUPTED or ERROR through its
 * completion. Untagged speech is kept in an OrdinarySpeechLedger, so feedback that a stop cuts
 * off can be captured and spoken again from where it stopped.
 */
public class SystemTextToSpeak implements RangeTaggedTextToSpeak, TextToSpeech.OnInitListener {

    private static final String TAG = "SystemTextToSpeak";

    /** Feedback taken from the ledger; valid until discarded or invalidated. */
    public static final class FeedbackSnapshot {
        public final AtomicBoolean valid = new AtomicBoolean(true);
        /** Set when a replay of this snapshot was spoken to its end. */
        public volatile boolean replayEnded;
        private final OrdinarySpeechLedger.Saved saved;
        private final long stops;
        private final long accepted;

        private FeedbackSnapshot(OrdinarySpeechLedger.Saved saved, long stops, long accepted) {
            this.saved = saved;
            this.stops = stops;
            this.accepted = accepted;
        }
    }

    /** One tagged request, spread over one or more utterances. */
    private static final class Request {
        final SpeechCompletion completion;
        final SpeechProgress progress;
        final AtomicInteger remaining;
        final AtomicBoolean finished = new AtomicBoolean();

        Request(SpeechCompletion completion, SpeechProgress progress, int count) {
            this.completion = completion;
            this.progress = progress;
            this.remaining = new AtomicInteger(count);
        }

        void finish(int status) {
            if (finished.compareAndSet(false, true)) completion.complete(status);
        }
    }

    private final AccessiMindAccessibilityService service;
    private final String engineName;
    private final TextToSpeakListener listener;
    /** True for the reader's main output, whose cut-off feedback can be paused and resumed. */
    private final boolean mainOutput;
    private final int channel;
    private final OrdinarySpeechLedger ledger = new OrdinarySpeechLedger();
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final AtomicLong stops = new AtomicLong();
    private final AtomicLong acceptedSpeech = new AtomicLong();
    private TextToSpeech tts;
    private volatile boolean ready;
    private boolean triedDefault;
    private volatile String pendingAnnouncement;
    private boolean useAccessibilityVolume;
    private int speed;
    private float scale;
    private float volume;
    private int pitch;
    private int streamType = AudioManager.STREAM_MUSIC;
    private boolean noBluetoothAttributes;

    public SystemTextToSpeak(AccessiMindAccessibilityService service, String engineName, TextToSpeakListener listener,
                             boolean mainOutput, boolean useAccessibilityVolume, int speed, float scale, float volume, int pitch) {
        this(service, engineName, listener, mainOutput, useAccessibilityVolume, speed, scale, volume, pitch, -1);
    }

    /** channel is the speech role this engine serves, or -1 for the shared engines. */
    public SystemTextToSpeak(AccessiMindAccessibilityService service, String engineName, TextToSpeakListener listener,
                             boolean mainOutput, boolean useAccessibilityVolume, int speed, float scale, float volume, int pitch,
                             int channel) {
        this.service = service;
        this.engineName = engineName;
        this.listener = listener;
        this.mainOutput = mainOutput;
        this.useAccessibilityVolume = useAccessibilityVolume;
        this.speed = speed;
        this.scale = scale;
        this.volume = volume;
        this.pitch = pitch;
        this.channel = channel;
        tts = new TextToSpeech(service, this, enginePackage());
    }

    private String enginePackage() {
        return TextUtils.isEmpty(engineName) || "system".equals(engineName) || triedDefault ? null : engineName;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.w(TAG, "init failed: " + engineName + " " + status);
            // A named engine that cannot start falls back once to the default engine.
            if (!triedDefault && enginePackage() != null) {
                triedDefault = true;
                ShutdownSpeechAnnouncer.shutdownTtsGracefully(tts);
                tts = new TextToSpeech(service, this);
            }
            return;
        }
        tts.setOnUtteranceProgressListener(new ProgressListener());
        SelectorQuickOptionsHelper.applySavedVoiceOnInit(service, tts, requestedEngine());
        ready = true;
        ReaderTtsHooks.ready(service, this);
        // An engine switch leaves its announcement here for the new engine to speak first.
        String announcement = pendingAnnouncement;
        if (announcement != null) {
            pendingAnnouncement = null;
            speak(announcement);
        }
    }

    /** The platform engine once it is ready, else null. */
    public TextToSpeech platformEngine() {
        return ready ? tts : null;
    }

    /** The engine package that was asked for. */
    public String requestedEngine() {
        return engineName;
    }

    public int channel() {
        return channel;
    }

    /** The pitch multiplier from this engine's own settings. */
    public float nativePitch() {
        return pitch / 50f;
    }

    public void applySpeechRate(float rate) {
        TextToSpeech engine = platformEngine();
        if (engine != null && engine.setSpeechRate(rate) != TextToSpeech.SUCCESS) {
            Log.w(TAG, "rejected speech rate " + rate);
        }
    }

    public String pendingAnnouncement() {
        return pendingAnnouncement;
    }

    public void setPendingAnnouncement(String announcement) {
        pendingAnnouncement = announcement;
    }

    /** Applies the voice values, through the hooks, just before an utterance is queued. */
    private Bundle prepare() {
        ReaderTtsHooks.beforeSpeech(service, this);
        tts.setSpeechRate(ReaderTtsHooks.rate(service, this, speed / 50f * scale));
        tts.setPitch(ReaderTtsHooks.pitch(service, this, nativePitch()));
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, ReaderTtsHooks.volume(service, this, volume / 100f)));
        int stream = ReaderTtsHooks.stream(service, this, useAccessibilityVolume ? AudioManager.STREAM_ACCESSIBILITY : streamType);
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        // The no-Bluetooth switch sends the stream with the flag that keeps speech off the Bluetooth channel; once
        // set, the attributes follow the stream and the switch, as they override the stream parameter.
        if (service.isUseNoBluetooth() || noBluetoothAttributes) {
            noBluetoothAttributes = true;
            AudioAttributes.Builder attributes = stream == AudioManager.STREAM_ACCESSIBILITY
                    ? new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                    : new AudioAttributes.Builder().setLegacyStreamType(stream);
            tts.setAudioAttributes(attributes.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setFlags(service.isUseNoBluetooth() ? AudioAttributes.FLAG_LOW_LATENCY : 0).build());
        }
        return params;
    }

    /** Queues one untagged utterance; replay pieces stay in the ledger so they can be captured again. */
    private boolean queue(String text, int mode, Request request, boolean replay) {
        String id = CompletionTracker.newId(request != null);
        if (request != null) requests.put(id, request);
        ledger.register(id, text, mode, true, replay);
        boolean ok = tts.speak(text, mode, prepare(), id) == TextToSpeech.SUCCESS;
        ledger.accepted(id, ok);
        if (!ok && request != null) {
            requests.remove(id);
            request.finish(SpeechCompletion.ERROR);
        }
        return ok;
    }

    private boolean speakAll(List<String> texts, int mode, Request request, boolean replay) {
        if (texts == null || texts.isEmpty()) return false;
        // Text that comes while the engine still binds is kept for onInit to speak first.
        if (!ready) {
            if (!replay && request == null) pendingAnnouncement = TextUtils.join(" ", texts);
            return false;
        }
        if (!replay) {
            acceptedSpeech.incrementAndGet();
            if (mainOutput) ReaderFeedbackPause.accepted(service, this);
        }
        boolean ok = true;
        for (String text : texts) {
            ok &= queue(text, mode, request, replay);
            mode = TextToSpeech.QUEUE_ADD;
        }
        return ok;
    }

    @Override
    public boolean speak(String text) {
        return speakAll(Collections.singletonList(text), TextToSpeech.QUEUE_FLUSH, null, false);
    }

    @Override
    public boolean slowSpeak(String text) {
        return speak(text);
    }

    @Override
    public boolean appendSpeak(String text) {
        return speakAll(Collections.singletonList(text), TextToSpeech.QUEUE_ADD, null, false);
    }

    @Override
    public void speak(List<String> texts) {
        speakAll(texts, TextToSpeech.QUEUE_FLUSH, null, false);
    }

    @Override
    public boolean speakTagged(String text, SpeechCompletion completion) {
        return speakTagged(Collections.singletonList(text), completion);
    }

    @Override
    public boolean speakTagged(List<String> texts, SpeechCompletion completion) {
        if (texts == null || texts.isEmpty()) return false;
        return speakAll(texts, TextToSpeech.QUEUE_FLUSH, new Request(completion, null, texts.size()), false);
    }

    @Override
    public boolean speakTagged(String text, SpeechProgress progress, SpeechCompletion completion) {
        return speakAll(Collections.singletonList(text), TextToSpeech.QUEUE_FLUSH, new Request(completion, progress, 1), false);
    }

    @Override
    public boolean supportsCompletions() {
        return true;
    }

    @Override
    public boolean supportsRanges() {
        return true;
    }

    @Override
    public boolean isSpeaking() {
        return ready && tts.isSpeaking();
    }

    @Override
    public void stop() {
        stops.incrementAndGet();
        if (ready) tts.stop();
        ledger.stopped();
    }

    @Override
    public void destroy() {
        ready = false;
        ledger.reset();
        // Leaves the engine running while a shutdown notice has it reserved.
        ShutdownSpeechAnnouncer.shutdownTtsGracefully(tts);
    }

    @Override
    public void setUseAccessibilityVolume(boolean useAccessibilityVolume) {
        this.useAccessibilityVolume = useAccessibilityVolume;
    }

    @Override
    public void setTtsSpeed(int ttsSpeed) {
        speed = ttsSpeed;
    }

    @Override
    public void setTtsPitch(int pitch) {
        this.pitch = pitch;
    }

    @Override
    public void setTtsVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setTtsScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** True for the main output while everything queued can be captured. */
    public boolean canPauseFeedback() {
        return mainOutput && ready && ledger.canCapture();
    }

    /** Takes what is still to be spoken, from where the current utterance has got to. */
    public FeedbackSnapshot captureFeedback() {
        if (!canPauseFeedback()) return null;
        OrdinarySpeechLedger.Saved saved = ledger.capture(Collections.<String>emptyList());
        return saved == null ? null : new FeedbackSnapshot(saved, stops.get(), acceptedSpeech.get());
    }

    /** Captures the feedback and stops speaking. */
    public FeedbackSnapshot pauseFeedback() {
        FeedbackSnapshot snapshot = captureFeedback();
        if (snapshot != null) stop();
        return snapshot;
    }

    /** True when the engine stopped after the capture and nothing new was spoken since. */
    public boolean confirmsFeedbackStop(FeedbackSnapshot snapshot) {
        return snapshot != null && snapshot.valid.get()
                && stops.get() > snapshot.stops && acceptedSpeech.get() == snapshot.accepted;
    }

    public void discardFeedback(FeedbackSnapshot snapshot) {
        if (snapshot == null) return;
        snapshot.valid.set(false);
        snapshot.saved.clear();
    }

    /** Speaks the captured feedback again; completion gets SPOKEN when it ran to its end. */
    public boolean resumeFeedback(FeedbackSnapshot snapshot, SpeechCompletion completion) {
        List<String> pieces = snapshot.saved.copyPieces();
        if (!snapshot.valid.get() || pieces.isEmpty()) {
            completion.complete(SpeechCompletion.NOT_SPOKEN);
            return false;
        }
        Request request = new Request(status -> {
            if (status == SpeechCompletion.SPOKEN) snapshot.replayEnded = true;
            completion.complete(status);
        }, null, pieces.size());
        return speakAll(pieces, TextToSpeech.QUEUE_FLUSH, request, true);
    }

    private final class ProgressListener extends UtteranceProgressListener {
        @Override
        public void onStart(String id) {
            ledger.started(id);
            listener.onStart();
        }

        @Override
        public void onDone(String id) {
            ledger.done(id);
            Request request = requests.remove(id);
            if (request != null && request.remaining.decrementAndGet() == 0) request.finish(SpeechCompletion.SPOKEN);
            listener.onEnd();
        }

        @Override
        public void onError(String id) {
            onError(id, TextToSpeech.ERROR);
        }

        @Override
        public void onError(String id, int errorCode) {
            ledger.done(id);
            Request request = requests.remove(id);
            if (request != null) request.finish(SpeechCompletion.ERROR);
            listener.onError(String.valueOf(errorCode));
        }

        @Override
        public void onStop(String id, boolean interrupted) {
            Request request = requests.remove(id);
            if (request != null) request.finish(SpeechCompletion.INTERRUPTED);
        }

        @Override
        public void onRangeStart(String id, int start, int end, int frame) {
            ledger.range(id, start, end, true);
            Request request = requests.get(id);
            if (request != null && request.progress != null) request.progress.rangeStarted(start, end);
        }
    }
}
