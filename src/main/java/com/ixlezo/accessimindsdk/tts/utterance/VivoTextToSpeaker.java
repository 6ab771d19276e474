/*
 * Speaks text through one text-to-speech engine shared by all instances, queueing text that
 * arrives while an utterance is playing or while the engine is not ready. Creating the engine
 * takes two steps: the speech SDK is initialised first, and its success callback calls initEngine
 * again to create and initialise the engine. A pending queue and a busy flag link the
 * per-utterance callbacks to the queue: each finished or failed utterance clears busy, notifies
 * the listener and starts the next queued text. Missing credentials stop synthesis, and changed
 * credentials replace the engine.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeakListener;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.speech.VivoSpeechCredentials;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.tts.api.ISynthesizeListener;
import com.vivo.speechsdk.tts.api.TTSEngine;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class VivoTextToSpeaker implements TextToSpeak {
    /**
     * Credentials the current engine was built with; initEngine compares against them to decide
     * whether the engine can be reused.
     */
    private static VivoSpeechCredentials configuredCredentials;
    private static TTSEngine ttsEngine;
    private final AccessiMindAccessibilityService accessibilityService;
    private final TextToSpeakListener listener;
    public String speaker = "x2_yige";
    private int speed = 50;
    private int streamType = AudioManager.STREAM_MUSIC;
    private float scale = 1.0f;
    private int pitch = 50;
    private int volume = 50;
    private final Queue<String> pendingTexts = new LinkedList<>();
    /**
     * True from the moment text is handed to the engine until its playback completes or fails, or
     * stop runs.
     */
    private boolean busy = false;
    private final boolean autoPlay;


    public VivoTextToSpeaker(AccessiMindAccessibilityService service, String speaker, boolean autoPlay, boolean effectAudio, TextToSpeakListener listener) {
        this.accessibilityService = service;
        this.listener = listener;
        this.autoPlay = autoPlay;
        // Picks the output stream from effectAudio before any text is spoken.
        setUseAccessibilityVolume(effectAudio);
        this.speaker = speaker;

        // 如果是第一次使用，则需要先初始化引擎
        if (ttsEngine == null) {
            initEngine();
        }
    }

    @Override
    public boolean appendSpeak(String text) {
        // Text starts at once only when the engine is silent and nothing is in flight; otherwise
        // it waits in the queue.
        if (!isSpeaking() && !busy) {
            return startSpeak(text);
        } else {
            pendingTexts.offer(text);
            return true;
        }
    }

    private boolean startSpeak(String text) {
        // Cheap on repeat calls: initEngine returns early when an engine with the same credentials
        // exists.
        initEngine();
        // The engine can still be missing here, or still be initialising, right after initEngine:
        // with credentials set the text waits for the engine's init to speak it.
        if (ttsEngine == null || !ttsEngine.isInit()) {
            // False only when credentials are incomplete; otherwise the text is queued and
            // ErrorOnlyInitListener.onSuccess speaks it once the engine is ready.
            if (!VivoSpeechCredentials.read(accessibilityService).isComplete()) return false;
            pendingTexts.offer(text);
            return true;
        }
        // Set before speak so appendSpeak queues text during the gap before the engine reports
        // that it is speaking.
        busy = true;
        Bundle bundle = new Bundle();
        bundle.putInt("key_sample_rate", 48000);
        bundle.putBoolean("key_is_play_sound", true);
        bundle.putString("key_text", text);  // 合成文本
        bundle.putInt("key_speed", speed);
        bundle.putInt("key_pitch", pitch);
        bundle.putInt("key_play_stream", streamType);
        bundle.putInt("key_volume", volume);
        bundle.putBoolean("key_audio_focus", false);
        bundle.putString("key_speaker", speaker);
        bundle.putInt("key_tts_time_out", 5000);
        bundle.putInt("key_session_id", AudioEffectPresets.getAudioSessionId());
        // Each utterance gets its own listener holding its text, so onSpeakBegin reports exactly
        // that text.
        ttsEngine.speak(bundle, new VivoSynthesizeListener(text));
        return true;
    }

    public class VivoSynthesizeListener implements ISynthesizeListener {
        final String text;

        public VivoSynthesizeListener(String text) {
            this.text = text;
        }

        /**
         * Both playback completion and errors end here, so the queue keeps draining after a failed
         * utterance.
         */
        private void finishUtterance() {
            VivoTextToSpeaker.this.busy = false;
            listener.onEnd();
            speakNext();
        }

        @Override
        public void onSpeakBegin() {
            listener.onStart();
            accessibilityService.onSpeak2(this.text);
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, byte[] bytes) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onPlayProgress(int i, int i1, int i2) {

        }

        @Override
        public void onPlayCompleted() {
            // The queue advances when playback completes; the engine's onEnd callback does
            // nothing.
            finishUtterance();
        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onError(SpeechError speechError) {
            listener.onError(speechError.getDescription());
            finishUtterance();
        }

        @Override
        public void onEvent(int i, Bundle bundle) {

        }
    }

    @Override
    public void destroy() {
        stop();

    }

    /**
     * Takes one item per call; with a queue of a, b, a is started and its completion polls b. If
     * startSpeak returns false the polled text is dropped and the chain stops.
     */
    public void speakNext() {
        if (pendingTexts.isEmpty()) {
            return;
        }
        String text = pendingTexts.poll();
        startSpeak(text);
    }

    public void initEngine() {
        // Same monitor as the static synchronized releaseEngine, so creating and releasing the
        // shared engine never interleave.
        synchronized (VivoTextToSpeaker.class) {
            VivoSpeechCredentials credentials = VivoSpeechCredentials.read(accessibilityService);
            if (!credentials.isComplete()) {
                releaseEngine();
                listener.onError(accessibilityService.getString(R.string.speech_vivo_configuration_required));
                return;
            }

            if (ttsEngine != null && credentials.sameAs(configuredCredentials)) {
                return;
            }

            releaseEngine();
            // First call only initialises the SDK; RetryInitListener then calls initEngine again,
            // which reaches the else branch and creates the engine.
            if (!SpeechSdk.isInit()) {
                SpeechSdk.init(AccessiMindSdkApplication.getInstance(), new SpeechSdk.SdkParams.Builder().withVaid(LuaUtil.getUUID()).withModel(Build.MODEL).withSysVer("10.2.136").withAppVer("1.0.0.1").withProduct(Build.PRODUCT).withAnVer("10").withNetEnable(true).withDebugEnable(false).withLogValue(2).withPkg(AccessiMindSdkApplication.getInstance().getPackageName()).add("key_save_audio_max_count", 1).add("key_work_dir", AccessiMindSdkApplication.getInstance().getLuaExtDir("日志")).build(), new RetryInitListener());
            } else {
                ttsEngine = TTSEngine.createEngine();
                // Recorded before engine init finishes, so another call with the same credentials
                // returns early instead of building a second engine.
                configuredCredentials = credentials;
                Bundle param = new Bundle();
                param.putString("key_appid", credentials.appId);
                param.putString("key_appkey", credentials.appKey);
                param.putInt("key_engine_mode", 1);
                param.putBoolean("key_preload_enable", false);
                param.putBoolean("key_connection_resue_enable", true);
                param.putString("key_engine_type", "long_audio_synthesis_screen"); // 长文本合成
                ttsEngine.init(param, new ErrorOnlyInitListener());
            }
        }
    }

    public static synchronized void releaseEngine() {
        // Cleared even when no engine exists, so the next initEngine cannot treat old credentials
        // as current.
        configuredCredentials = null;
        if (ttsEngine == null) {
            return;
        }
        ttsEngine.destroy();
        ttsEngine = null;
    }

    @Override
    public boolean isSpeaking() {
        return ttsEngine != null && ttsEngine.isSpeaking();
    }

    @Override
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public void setTtsPitch(int ttsPitch) {
        this.pitch = ttsPitch;
    }

    @Override
    public void setTtsScale(float ttsScale) {
        this.scale = ttsScale;
    }

    @Override
    public void setTtsSpeed(int ttsSpeed) {
        this.speed = ttsSpeed;
    }

    @Override
    public void setTtsVolume(float ttsVolume) {
        // Caps at 100 and truncates: 150.7 becomes 100, 42.9 becomes 42.
        this.volume = (int) Math.min(ttsVolume, 100.0f);
    }

    @Override
    public void setUseAccessibilityVolume(boolean use) {
        // Takes effect on the next startSpeak, which passes streamType to the engine.
        streamType = use ? AudioManager.STREAM_ACCESSIBILITY : AudioManager.STREAM_MUSIC;
    }

    @Override
    public boolean slowSpeak(String text) {
        // Behaves exactly like speak: pending and current speech is interrupted.
        return speak(text);
    }

    @Override
    public void speak(List<String> utterances) {
        if (utterances == null || utterances.isEmpty()) {
            return;
        }
        for (String utterance : utterances) {
            pendingTexts.offer(utterance);
        }
        // When an utterance is in flight its finish callback drains the queue, so only an idle
        // speaker is started here.
        if (!busy) {
            speakNext();
        }
    }

    @Override
    public void stop() {
        // The queue is cleared before the engine stops, so any finish callback from the stopped
        // utterance finds nothing to speak next.
        pendingTexts.clear();
        busy = false;
        if (ttsEngine != null) {
            ttsEngine.stop();
        }
    }

    @Override
    public boolean speak(String text) {
        // Interrupts: stop discards queued text before this text starts.
        stop();
        return startSpeak(text);
    }

    public static AccessiMindAccessibilityService getService(VivoTextToSpeaker vivoTextToSpeaker) {
        return vivoTextToSpeaker.accessibilityService;
    }

    public static TextToSpeakListener getListener(VivoTextToSpeaker vivoTextToSpeaker) {
        return vivoTextToSpeaker.listener;
    }

    /**
     * Clears busy without stopping the engine or touching the queue.
     */
    public static void markIdle(VivoTextToSpeaker vivoTextToSpeaker) {
        vivoTextToSpeaker.busy = false;
    }

    public class RetryInitListener implements InitListener {
        @Override
        public void onSuccess() {
            // SDK is now ready, so this second initEngine call creates and initialises the engine.
            initEngine();
        }

        @Override
        public void onError(SpeechError speechError) {
            // No engine is created after an SDK failure; queued text stays until a later call
            // succeeds.
            listener.onError(speechError.getDescription());
        }
    }

    public class ErrorOnlyInitListener implements InitListener {
        @Override
        public void onSuccess() {
            // Speaks text queued while the engine was initialising, unless an utterance has
            // already started.
            if (!busy) speakNext();
        }

        @Override
        public void onError(SpeechError speechError) {
            listener.onError(speechError.getDescription());
        }
    }
}
