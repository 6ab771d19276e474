/*
 * Runs one text-to-speech request: it starts the request on TtsServiceManager, decodes the audio
 * frames that come back, optionally writes them to a local player buffer, and reports every step
 * to the caller's Handler as TtsSynthesizer messages. The constructor takes its parameters,
 * Handler, mode and request id from a Builder, and creates the player, buffer and Opus decoder
 * through ModuleManager when they apply. While the task is pre-synthesized, the service callbacks
 * onAudioInfo and onEvent queue their data in pendingEvents instead of dispatching it; play()
 * clears that flag and replays the queue through dispatchEvent. The service callbacks and the
 * synchronized public methods share the task's monitor, and status changes only through
 * updateStatus. Once status is STATE_RELEASED it never changes again.
 */
package com.vivo.speechsdk.params;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundlePool;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

import java.util.concurrent.ConcurrentLinkedDeque;

public class SynthesisTask implements TTSServiceListener {

    /**
     * play() calls setSpeed only when the requested speed differs from this value under
     * Float.compare, so a missing key_play_speed leaves the player's own speed alone.
     */
    private static final float DEFAULT_PLAY_SPEED = 1.0F;
    private final String TAG = "SynthesisTask";
    private final Handler handler;
    /**
     * Stays true until the first frame is decoded with Opus type 4. A last or finish frame that is
     * also the first frame uses decode step 3 instead of 2.
     */
    private boolean firstFrame = true;
    /**
     * Together with key_audio_encode, the mode decides whether the constructor creates a decoder.
     */
    private int mode;
    private int requestId;
    private boolean playSound;
    /**
     * While true, service callbacks are queued in pendingEvents, and errors are recorded but not
     * reported. play() sets it to false so that later callbacks are dispatched at once.
     */
    private volatile boolean preSynthesized;
    private Bundle params;
    private String text;
    /**
     * The byte length of the silent frame that processAudioInfo substitutes when a frame has no
     * usable audio.
     */
    private int frameSize;
    /**
     * Holds one of the STATE_ constants and is written only through updateStatus.
     */
    private int status = STATE_IDLE;
    private final Object statusLock = new Object();
    /**********************************************播放音频****************************************************/
    private IAudioPlayer audioPlayer;
    /**
     * processAudioInfo writes decoded PCM here for the player to read. Its size is also checked
     * when event 10007 arrives, to detect a synthesis that produced no audio.
     */
    private IBuffer audioBuffer;
    /**
     * Turns player callbacks into Handler messages. It is passed to audioPlayer.play() in play().
     */
    private final AudioPlayerListener playerListener = new PlayerListener();
    /**********************************************解码音频****************************************************/
    private IDecoder decoder;
    /***********************************************结果处理****************************************************/
    private final ProgressEstimator resultProcessor;
    /*************************************** 预合成队列 ***************************************************/
    private ConcurrentLinkedDeque<PendingEvent> pendingEvents;
    /**
     * Task lifecycle values. STATE_RELEASED is terminal, because updateStatus refuses every change
     * once it is reached.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SYNTHESIZING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_RELEASED = 4;

    /**
     * The Builder's Bundle is used as it is, not copied, so the request id written below is
     * visible to whoever holds that Bundle.
     */
    public SynthesisTask(final Builder builder) {
        this.params = Builder.getParamsOf(builder);
        this.frameSize = computeFrameSize(params);
        this.preSynthesized = Builder.isPreSynthesizedOf(builder);
        // A pre-synthesized task speaks key_next_text. startSynthesis later copies this text into
        // key_text, so the service receives it.
        if (this.preSynthesized) {
            this.text = this.params.getString("key_next_text");
        } else {
            this.text = this.params.getString("key_text");
        }
        // Local playback defaults to on when the key is absent.
        this.playSound = this.params.getBoolean("key_is_play_sound", true);
        this.handler = Builder.getHandlerOf(builder);
        this.mode = Builder.getModeOf(builder);
        this.requestId = Builder.getRequestIdOf(builder);
        this.params.putString("key_request_id", String.valueOf(this.requestId));
        /***************************************************初始化结果处理模块****************************************************/
        this.resultProcessor = new ProgressEstimator(this.params, this.text);
        // The queue exists only for pre-synthesized tasks. flushPendingEvents, stop and release
        // all allow it to be null.
        if (this.preSynthesized) {
            pendingEvents = new ConcurrentLinkedDeque<>();
        }
        final int audioEncodeType = this.params.getInt("key_audio_encode");

        // Without playback or a registered "Player" factory, both the player and the buffer stay
        // null, so frames are never buffered and player callbacks never fire.
        if (playSound) {
            final IPlayerFactory audioFactory = (IPlayerFactory) ModuleManager.getInstance().getFactory("Player");
            if (audioFactory != null) {
                audioPlayer = audioFactory.createPlayer(this.params, null);
                audioBuffer = audioFactory.createBuffer(this.params);
            }
        }

        // modes 1, 5 and 3 deliver encoded audio unless the encode type is 3
        if ((mode == 1
                || mode == 5
                || mode == 3)
                && audioEncodeType != 3) {
            // If no "Opus" factory is registered, decoder stays null and processAudioInfo passes
            // frames through undecoded.
            final ICoderFactory factory = (ICoderFactory) ModuleManager.getInstance().getFactory("Opus");
            if (factory != null) {
                decoder = factory.createDecoderService(this.params);
            }
        }
    }

    /**
     * One queued service callback. TYPE_AUDIO marks a cached audio frame that dispatchEvent sends
     * to processAudioInfo; any other type is a service event code carried with its Bundle.
     */
    public static class PendingEvent {
        public static final int TYPE_AUDIO = 999;
        public int eventType;
        public Bundle bundle;
        public AudioInfo audioInfo;

        public PendingEvent(int type, Bundle bundle, AudioInfo info) {
            this.eventType = type;
            this.bundle = bundle;
            this.audioInfo = info;
        }

        @Override
        public String toString() {
            // The cached AudioInfo is left out, so flush logs show only the event code and bundle.
            return "EventInfo{" +
                    "mEventType=" + eventType +
                    ", mBundle=" + bundle +
                    "}";
        }
    }

    /**
     * Every callback forwards only while playSound is true, so after onEvent turns playback off
     * for an "ipc" engine, player callbacks are ignored.
     */
    public class PlayerListener implements AudioPlayerListener {

        @Override
        public void onStart() {
            if (isPlaySound(SynthesisTask.this)) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_BEGIN)
                        .sendToTarget();
            }

        }

        @Override
        public void playProgress(int percent, int begin, int end, int frameCount) {
            if (isPlaySound(SynthesisTask.this)) {
                BaseBundle bundle = BundlePool.getInstance().obtain();
                bundle.putInt("key_percent", percent);
                bundle.putInt("key_bpos", begin);
                bundle.putInt("key_epos", end);
                bundle.putInt("key_frame_count", frameCount);
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_PLAY_PROGRESS, bundle)
                        .sendToTarget();
            }

        }

        @Override
        public void onStopped() {
            // The completion message is sent first, then the task is released without stopping the
            // service, and SESSION_END comes last, after the resources are freed.
            if (isPlaySound(SynthesisTask.this)) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_PLAY_COMPLETED)
                        .sendToTarget();
                release(false, "play complete");
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SESSION_END)
                        .sendToTarget();
            }
        }

        @Override
        public void onError(final int errorCode, final String errorMsg) {
            // Player failures are reported with the fixed code ERROR_TTS_PLAYER_FAILED and the
            // player's message. The task is not released here.
            if (isPlaySound(SynthesisTask.this)) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_ERROR, SpeechError.ERROR_TTS_PLAYER_FAILED, 0, errorMsg)
                        .sendToTarget();
            }
        }

        @Override
        public void onPause() {
            if (isPlaySound(SynthesisTask.this)) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_PAUSED)
                        .sendToTarget();
            }
        }

        @Override
        public void onResume() {
            if (isPlaySound(SynthesisTask.this)) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_RESUMED)
                        .sendToTarget();
            }
        }
    }

    /**
     * Static accessors used by PlayerListener to read the outer task's fields.
     */
    public static boolean isPlaySound(final SynthesisTask task) {
        return task.playSound;
    }

    public static Handler getHandler(final SynthesisTask task) {
        return task.handler;
    }

    @Override
    public void onAudioInfo(final AudioInfo audioInfo) {
        // This is the same monitor that the synchronized methods use, so a frame cannot be
        // processed in the middle of play(), stop() or release().
        synchronized (SynthesisTask.this) {
            audioInfo.mIsPreSynthesized = preSynthesized ? 1 : 0;
            if (preSynthesized) {
                pendingEvents.add(new PendingEvent(PendingEvent.TYPE_AUDIO, null, audioInfo));
            } else {
                // Older queued events go out before this frame, which keeps the delivery order the
                // same as the arrival order.
                flushPendingEvents();
                processAudioInfo(audioInfo);
            }
        }

    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        // A pre-synthesized error is not reported, but the ERROR status makes a later play() start
        // synthesis again.
        synchronized (SynthesisTask.this) {
            updateStatus(STATE_ERROR);
            if (!preSynthesized) {
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_ERROR, errorCode, 0, errorMsg)
                        .sendToTarget();
            }
        }

    }

    @Override
    public void onEvent(final int eventType, final Bundle data) {

        synchronized (SynthesisTask.this) {
            // For event 10015, data is read without a null check, because the engine source is
            // needed to decide whether to keep local playback.
            if (eventType == 10015) {
                String engineFrom = data.getString("key_engine_from");
                // audio from the IPC engine is not played locally
                if ("ipc".equals(engineFrom)) {
                    playSound = false;
                    if (audioPlayer != null) {
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                }
                data.putBoolean("key_pre_synthesized", preSynthesized);
                if (preSynthesized) {
                    pendingEvents.add(new PendingEvent(eventType, data, null));
                } else {
                    flushPendingEvents();
                    dispatchEvent(eventType, data, null);
                }
            } else {
                // Other events may arrive without a Bundle. Such events are queued or dispatched
                // without the pre-synthesized flag.
                if (data != null) {
                    data.putBoolean("key_pre_synthesized", preSynthesized);
                }
                if (preSynthesized) {
                    pendingEvents.add(new PendingEvent(eventType, data, null));
                } else {
                    flushPendingEvents();
                    dispatchEvent(eventType, data, null);
                }
            }
        }

    }

    /**
     * Forwards a service event or cached audio frame to the handler as a message.
     */
    private void dispatchEvent(final int eventType, final Bundle data, final AudioInfo audioInfo) {
        // Maps service event codes to Handler messages. Codes that are not listed are dropped.
        switch (eventType) {
            case PendingEvent.TYPE_AUDIO:
                processAudioInfo(audioInfo);
                break;
            // Only the percentage is passed on, inside a new AudioInfo. An event with no data
            // sends nothing.
            case 10000:
                if (data != null) {
                    final AudioInfo ai = new AudioInfo();
                    ai.mProgress = data.getInt("key_percent");
                    getHandler(SynthesisTask.this)
                            .obtainMessage(TtsSynthesizer.MSG_AUDIO_INFO, ai)
                            .sendToTarget();
                }
                break;
            case 10001:
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_BEGIN)
                        .sendToTarget();
                break;
            case 10002:
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_PLAY_PROGRESS, data)
                        .sendToTarget();
                break;
            case 10003:
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_PLAY_COMPLETED)
                        .sendToTarget();
                break;
            case 10005:
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_PAUSED)
                        .sendToTarget();
                break;
            case 10006:
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SPEAK_RESUMED)
                        .sendToTarget();
                break;
            case 10007:
                // Only the first transition to COMPLETE sends 304 or releases, so a repeated 10007
                // cannot send them twice. With local playback, an existing but empty buffer at
                // completion releases the task and stops the service instead of reporting success.
                if (updateStatus(STATE_COMPLETE)) {
                    if (playSound && audioBuffer != null && audioBuffer.getSize() <= 0) {
                        release(true, "tts failed");
                    } else {
                        getHandler(SynthesisTask.this)
                                .obtainMessage(TtsSynthesizer.MSG_PRE_SYNTH_START)
                                .sendToTarget();

                    }
                }
                // Without local playback, no player onStopped will close the session, so this
                // event releases the task and sends SESSION_END itself. This happens even when the
                // status was already COMPLETE.
                if (!playSound) {
                    release(false, "complete1");
                    getHandler(SynthesisTask.this)
                            .obtainMessage(TtsSynthesizer.MSG_SESSION_END)
                            .sendToTarget();
                }

                break;
            case 10012:
                // The task is marked complete and released without stopping the service, then the
                // data is reported as event 6001, followed by SESSION_END.
                updateStatus(STATE_COMPLETE);
                release(false, "download complete");
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_EVENT, 6001, 0, data)
                        .sendToTarget();
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SESSION_END)
                        .sendToTarget();
                break;
            case 10015:
                // The engine-source event is passed on to the caller as event 5009.
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_EVENT, 5009, 0, data)
                        .sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Drains the queue in arrival order with poll and dispatches each entry as if it had just
     * arrived. Callers hold the task's monitor. Audio frames are only counted for the log, while
     * other events are logged one by one.
     */
    private void flushPendingEvents() {
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            return;
        }
        PendingEvent event;
        int count = 0;
        while ((event = pendingEvents.poll()) != null) {
            if (event.eventType == PendingEvent.TYPE_AUDIO) {
                count++;
            } else {
                LogUtil.i(TAG, "send event cache | " + event.toString());
            }
            dispatchEvent(event.eventType, event.bundle, event.audioInfo);
        }
        LogUtil.i(TAG, "send audio cache count | " + count);
    }

    /**
     * The checks short-circuit in the order written. Keys other than text, speaker, pitch, speed
     * and volume are ignored. Text is compared with this task's text, which for a pre-synthesized
     * task came from key_next_text.
     */
    public boolean isSameConfig(final Bundle params) {
        return isSameText(params) && isSameSpeaker(params) && isSamePitch(params)
                && isSameSpeed(params) && isSameVolume(params);
    }

    private boolean isSameText(final Bundle params) {
        return params.getString("key_text").equals(text);
    }

    private boolean isSameSpeaker(final Bundle params) {
        return this.params.getString("key_speaker").equals(params.getString
                ("key_speaker"));
    }

    private boolean isSamePitch(final Bundle params) {
        return this.params.getInt("key_pitch") == params.getInt("key_pitch");
    }

    private boolean isSameVolume(final Bundle params) {
        return this.params.getInt("key_volume") == params.getInt("key_volume");
    }

    private boolean isSameSpeed(final Bundle params) {
        return this.params.getInt("key_speed") == params.getInt("key_speed");
    }

    /**
     * With a player, its own state decides. Without one, a request still synthesizing counts as
     * playing.
     */
    public boolean isPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return status == STATE_SYNTHESIZING;
    }

    public String getText() {
        return this.text;
    }

    /**
     * 暂停播放
     */
    public synchronized void pause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * 恢复播放
     */
    public synchronized void resume() {
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns true only when the status actually changes. Setting the current state again returns
     * false, which is how event 10007 acts only once. The check outside the lock is a fast path
     * that is repeated under statusLock before the write.
     */
    public boolean updateStatus(final int status) {
        if (this.status == STATE_RELEASED || this.status == status) {
            return false;
        }
        synchronized (statusLock) {
            if (this.status == STATE_RELEASED || this.status == status) {
                return false;
            }
            this.status = status;
        }
        return true;
    }

    public synchronized int startSynthesis() {
        // Copies the task text into key_text, so a pre-synthesized task sends the text read from
        // key_next_text.
        params.putString("key_text", text);
        int errorCode = TtsServiceManager.getInstance().start(this.params, SynthesisTask.this);
        if (errorCode != 0) {
            updateStatus(STATE_ERROR);
        } else {
            updateStatus(STATE_SYNTHESIZING);
        }
        return errorCode;
    }

    /**
     * The steps are ordered: first the flag is cleared so new callbacks dispatch directly, then
     * the decoder is initialised, then the player starts on the buffer, and only then is synthesis
     * started or the cache replayed.
     */
    public synchronized int play(final Bundle playParams) {
        int errorCode = 0;
        preSynthesized = false;
        if (decoder != null) {
            errorCode = decoder.init(params);
            // A decoder init failure returns before the player starts and leaves status unchanged.
            if (errorCode != 0) {
                return errorCode;
            }
        }
        AudioHelper.clear();
        if (audioPlayer != null) {
            // playParams is read only when a player exists.
            final float pSpeed = playParams.getFloat("key_play_speed", DEFAULT_PLAY_SPEED);
            if (Float.compare(pSpeed, DEFAULT_PLAY_SPEED) != 0) {
                audioPlayer.setSpeed(pSpeed);
            }
            audioPlayer.play(audioBuffer, playerListener);
        }
        // IDLE or ERROR starts a new request. COMPLETE sends PRE_SYNTH_START and replays the
        // cache, and without playback it also ends the session here. SYNTHESIZING replays the
        // cache, after which the rest arrives live. RELEASED does nothing and returns 0.
        if (status == STATE_IDLE || status == STATE_ERROR) {
            errorCode = startSynthesis();
        } else if (status == STATE_COMPLETE) {
            getHandler(SynthesisTask.this)
                    .obtainMessage(TtsSynthesizer.MSG_PRE_SYNTH_START)
                    .sendToTarget();
            flushPendingEvents();
            if (!playSound) {
                release(false, "complete");
                getHandler(SynthesisTask.this)
                        .obtainMessage(TtsSynthesizer.MSG_SESSION_END)
                        .sendToTarget();
            }
        } else if (status == STATE_SYNTHESIZING) {
            flushPendingEvents();
        }
        // This also covers a failed startSynthesis, which has already set ERROR, so the second
        // update returns false.
        if (errorCode != 0) {
            updateStatus(STATE_ERROR);
        }
        LogUtil.d(TAG, "status " + status + " start " + errorCode + " | " + text);
        return errorCode;
    }

    /**
     * 停止请求
     */
    public synchronized void stop() {
        // A task that is already released ignores stop, so stop and release can both be called
        // safely in any order.
        if (status == STATE_RELEASED) {
            return;
        }
        // The service is stopped only while this task still has a request in progress and is not
        // pre-synthesized. As in release, the decoder is released too.
        if (status != STATE_COMPLETE && !preSynthesized) {
            TtsServiceManager.getInstance().stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (decoder != null) {
            decoder.release();
        }
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        AudioHelper.clear();
        // The log records the stop reason as a new start.
        LogUtil.i(TAG, "pre-synthesized [" + preSynthesized + "] stop reason [new start] status = " + status + " | " + text);
        updateStatus(STATE_RELEASED);
    }

    /**
     * Collects the constructor's inputs. build() passes the Builder itself, and the constructor
     * reads it through the static accessors.
     */
    public static class Builder {
        private Bundle params;
        private Handler handler;
        private ITTSService ttsService;
        private boolean preSynthesized;
        private int mode;
        private int requestId;

        public static boolean isPreSynthesizedOf(final Builder builder) {
            return builder.preSynthesized;
        }

        public static Bundle getParamsOf(final Builder builder) {
            return builder.params;
        }

        public static int getModeOf(final Builder builder) {
            return builder.mode;
        }

        public static int getRequestIdOf(final Builder builder) {
            return builder.requestId;
        }

        public static Handler getHandlerOf(final Builder builder) {
            return builder.handler;
        }

        public SynthesisTask build() {
            return new SynthesisTask(this);
        }

        public ITTSService getTtsService() {
            return ttsService;
        }

        public boolean isPreSynthesized() {
            return preSynthesized;
        }

        public Bundle getParams() {
            return params;
        }

        public int getMode() {
            return mode;
        }

        public Handler getHandler() {
            return handler;
        }

        public int getRequestId() {
            return requestId;
        }

        public Builder setRequestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setParams(Bundle params) {
            this.params = params;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setTtsService(ITTSService ttsService) {
            this.ttsService = ttsService;
            return this;
        }

        public Builder setPreSynthesized(boolean preSynthesized) {
            this.preSynthesized = preSynthesized;
            return this;
        }
    }

    /**
     * stopService also stops the TtsServiceManager request. In the code shown, only the
     * empty-buffer case of event 10007 passes true. After this call, later release, stop and
     * status updates have no effect.
     */
    public synchronized void release(final boolean stopService, final String releaseReason) {
        if (status == STATE_RELEASED) {
            return;
        }
        if (stopService) {
            TtsServiceManager.getInstance().stop();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (decoder != null) {
            decoder.release();
        }
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
        AudioHelper.clear();
        LogUtil.i(TAG, "pre-synthesized [" + preSynthesized + "] release reason [" + releaseReason + "] status = " + status + " | " + text);
        updateStatus(STATE_RELEASED);
    }

    /**
     * 40 times the sample rate in kHz, using integer division. The default of 16000 Hz gives 40 ×
     * 16 = 640 bytes, and 22050 Hz gives 40 × 22 = 880.
     */
    private int computeFrameSize(Bundle params) {
        return 40 * (params.getInt("key_sample_rate", 16000) / 1000);
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(final int requestId) {
        this.requestId = requestId;
    }

    /**
     * Replaces the bundle and writes the current request id into it. text and frameSize are not
     * recomputed.
     */
    public void setParams(final Bundle params) {
        this.params = params;
        this.params.putString("key_request_id", String.valueOf(requestId));
    }

    /**
     * Converts one service frame to PCM, writes it to the buffer when playing locally, and reports
     * it to the Handler with a progress percentage.
     */
    private void processAudioInfo(final AudioInfo audioInfo) {
        byte[] pcm = null;
        if (decoder != null) {
            byte[] decoded;
            // encode types 1 and 5 carry opus frames
            if (audioInfo.mEncodeType == 1
                    || audioInfo.mEncodeType == 5) {
                int opusType = params.getInt("key_opus_type");
                boolean opusWild = audioInfo.mEncodeType == 5;
                // Opus type 4 picks a decode step from the frame status: FIRST gives 0, PROGRESS
                // gives 1, LAST or FINISH gives 3 on the very first frame and 2 otherwise, and any
                // other status gives 2. Encode type 5 always uses step 5 instead.
                if (opusType == 4) {
                    int step;
                    if (audioInfo.mStatus == AudioInfo.STATUS_LAST || audioInfo.mStatus == AudioInfo.STATUS_FINISH) {
                        step = firstFrame ? 3 : 2;
                    } else if (audioInfo.mStatus == AudioInfo.STATUS_PROGRESS) {
                        step = 1;
                    } else if (audioInfo.mStatus == AudioInfo.STATUS_FIRST) {
                        step = 0;
                    } else {
                        step = 2;
                    }
                    firstFrame = false;
                    // A null frame is still passed with length 0, so the decoder still receives
                    // its step.
                    decoded = decoder.decode(audioInfo.mFrame, audioInfo.mFrame == null ? 0 : audioInfo.mFrameLength, opusWild ? 5 : step);
                } else {
                    // For other Opus types, a null frame is skipped and left as null, so it
                    // becomes a silent frame below.
                    decoded = null;
                    if (opusWild) {
                        if (audioInfo.mFrame != null) {
                            decoded = decoder.decode(audioInfo.mFrame, audioInfo.mFrameLength, 5);
                        }
                    } else if (audioInfo.mFrame != null) {
                        decoded = decoder.decode(audioInfo.mFrame, audioInfo.mFrameLength);
                    }
                }
            } else {
                // Non-Opus encode types pass through as they are, even when a decoder exists.
                decoded = audioInfo.mFrame;
            }
            // A null or empty decode result is logged and leaves pcm null, so the silent frame is
            // used.
            if (decoded != null && decoded.length > 0) {
                pcm = decoded;
            } else {
                LogUtil.w(TAG, "decode failed !!!");
            }
        } else {
            pcm = audioInfo.mFrame;
        }
        // substitute a silent frame when there is no audio data
        if (pcm == null) {
            pcm = new byte[frameSize];
        }
        audioInfo.mFrame = pcm;
        audioInfo.mFrameLength = pcm.length;
        // A failed buffer write is only logged, so the progress message below is still sent.
        if (audioBuffer != null && playSound) {
            try {
                AudioHelper.setAudioInfo(audioInfo);
                // Last and finish frames are written with the full-sleep flag set.
                boolean fullSleepTime = audioInfo.mStatus == AudioInfo.STATUS_LAST || audioInfo.mStatus == AudioInfo.STATUS_FINISH;
                audioBuffer.write(pcm, audioInfo.mFrameLength, fullSleepTime);
            } catch (Exception e) {
                LogUtil.w(TAG, "write buffer failed !!!", e);
            }
        }
        // arg1 is 1 once the estimator reports the text as finished. arg2 is the percentage, which
        // stays 0 without an estimator. The AudioInfo is sent with its frame replaced by the PCM.
        int percent = 0;
        boolean finished = false;
        if (resultProcessor != null) {
            percent = resultProcessor.updateProgress(audioInfo);
            finished = resultProcessor.isFinished();
        }
        getHandler(SynthesisTask.this)
                .obtainMessage(TtsSynthesizer.MSG_AUDIO_INFO, finished ? 1 : 0, percent, audioInfo)
                .sendToTarget();
    }
}
