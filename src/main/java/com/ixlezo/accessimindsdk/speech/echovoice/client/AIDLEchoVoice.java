/*
 * Wraps an EchoVoice speech engine behind the IEchoVoice interface and rebuilds it after failed
 * start-ups. The constructor calls startTtsInit, which creates a pending engine whose init
 * callback goes to the nested handler. The handler moves the callback onto its own thread as a
 * message, and handleTtsInitialized then either promotes the pending engine or shuts it down and
 * posts a retry after 1500 ms. Every speech call first checks isReady, then sends the usage value
 * to the live engine inside a Bundle.
 */
package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

public class AIDLEchoVoice extends IEchoVoice {
    private static final String TAG = "AIDLEchoVoice";

    /**
     * Receives the engine's onInit callback and turns it, and any delayed retry, into messages so
     * that all state changes happen on the handler's thread.
     */
    public static class AIDLEchoVoiceHandler extends
            WeakReferenceHandler<AIDLEchoVoice> implements
            TextToSpeech.OnInitListener {
        private static final long DELAY = 1500L;
        private static final int MSG_INITIALIZED = 1;
        private static final int MSG_RETRY = 2;

        public AIDLEchoVoiceHandler(AIDLEchoVoice target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg, AIDLEchoVoice target) {
            switch (msg.what) {
                case MSG_INITIALIZED: {
                    target.handleTtsInitialized(msg.arg1);
                    return;
                }
                case MSG_RETRY: {
                    target.startTtsInit();
                    return;
                }
            }
        }

        @Override
        public void onInit(int status) {
            onTtsInitialized(status);
        }

        public void onTtsInitialized(int status) {
            // The init status travels in arg1 and is read back by handleMessage.
            obtainMessage(MSG_INITIALIZED, status, 0).sendToTarget();
        }

        public void retryInit() {
            sendEmptyMessageDelayed(MSG_RETRY, DELAY);
        }
    }

    private final Context mContext;
    private EchoVoice mEv;
    private final TextToSpeech.OnInitListener mInitListener;
    private final AIDLEchoVoiceHandler mHandler = new AIDLEchoVoiceHandler(this);
    /**
     * The handler itself acts as the init listener for every engine this class creates, so callers
     * never see raw engine callbacks.
     */
    private final TextToSpeech.OnInitListener mTempOnInitListener = mHandler;
    private EchoVoice mTempEv;
    private final UtteranceProgressListener mUtteranceProgressListener;

    public AIDLEchoVoice(Context context,
            TextToSpeech.OnInitListener initListener,
            UtteranceProgressListener progressListener) {
        mContext = context;
        mInitListener = initListener;
        mUtteranceProgressListener = progressListener;
        startTtsInit();
    }

    @Override
    public int getVersionCode() {
        return EchoVoiceUtils.getEchoVoiceVersionCode(mContext);
    }

    @Override
    public String[] getVoiceNameEntries() {
        return EchoVoiceUtils.getVoiceNameEntries(mContext);
    }

    @Override
    public int[] getVoiceNameValues() {
        return EchoVoiceUtils.getVoiceNameValues(mContext);
    }

    /**
     * If shutdown has already cleared the pending engine before its init message arrives, the
     * message is logged and dropped.
     */
    public void handleTtsInitialized(int status) {
        if (mTempEv == null) {
            Log.e(TAG, "[handleTtsInitialized]NULL mTempTts!");
            return;
        }
        // The caller's listener is told about every attempt, failures included, so it can be
        // called several times before a success.
        if (mInitListener != null) {
            mInitListener.onInit(status);
        }
        EchoVoice ev = mTempEv;
        mTempEv = null;
        // On failure the pending engine is discarded and another attempt is scheduled. This
        // repeats every 1500 ms until an attempt succeeds or shutdown removes the queued retry.
        if (status != TextToSpeech.SUCCESS) {
            ev.shutdown();
            mHandler.retryInit();
            return;
        }
        // Only here does mEv become non-null, which is what isReady checks.
        mEv = ev;
        if (mUtteranceProgressListener != null) {
            ev.setOnUtteranceProgressListener(mUtteranceProgressListener);
        }
    }

    @Override
    public boolean hasLicense() {
        return isReady() ? mEv.hasLicense() : false;
    }

    @Override
    public boolean isPaused(int usage) {
        if (!isReady()) {
            return false;
        }
        // Like the other usage-scoped calls, the query reaches the engine only as a Bundle filled
        // by addUsage.
        Bundle bundle = new Bundle();
        addUsage(bundle, usage);
        return mEv.isPaused(bundle);
    }

    @Override
    public boolean isReady() {
        return mEv != null;
    }

    @Override
    public boolean isSpeaking(int usage) {
        if (!isReady()) {
            return false;
        }
        Bundle bundle = new Bundle();
        addUsage(bundle, usage);
        return mEv.isSpeaking(bundle);
    }

    @Override
    public int pause(int usage) {
        if (!isReady()) {
            return TextToSpeech.ERROR;
        }
        Bundle bundle = new Bundle();
        addUsage(bundle, usage);
        return mEv.pause(bundle);
    }

    @Override
    public int resume(int usage) {
        if (!isReady()) {
            return TextToSpeech.ERROR;
        }
        Bundle bundle = new Bundle();
        addUsage(bundle, usage);
        return mEv.resume(bundle);
    }

    @Override
    public void shutdown() {
        // The pending retry is removed first so that no new engine is created after shutdown.
        mHandler.removeMessages(AIDLEchoVoiceHandler.MSG_RETRY);
        if (mTempEv != null) {
            mTempEv.shutdown();
            mTempEv = null;
        }
        if (isReady()) {
            mEv.shutdown();
        }
    }

    @Override
    public int speak(CharSequence text, int queueMode, int usage,
            String utteranceId) {
        // Passing -1 for voice, rate, volume and pitch leaves those keys out, so only the usage
        // values are sent.
        return speak(text, queueMode, usage, utteranceId, -1, -1, -1, -1);
    }

    /**
     * Values of -1 or below are treated as "not set" and left out of the bundle. Set values are
     * clamped, so a rate of 800 is sent as 600 and a volume of 150 as 100. Each value is written
     * under both the echo-prefixed key and the plain key, and is_screen_reader is true only when
     * usage is 2.
     */
    @Override
    public int speak(CharSequence charSequence, int queueMode, int usage,
            String utteranceId, int voiceName, int rate, int volume, int pitch) {
        if (!isReady()) {
            return TextToSpeech.ERROR;
        }

        Bundle params = new Bundle();
        if (voiceName > -1) {
            params.putInt("echoVoiceName", voiceName);
        }
        if (rate > -1) {
            params.putInt("echoRate", EchoVoiceUtils.clamp(rate, 0, 600));
        }
        if (volume > -1) {
            params.putInt("echoVolume", EchoVoiceUtils.clamp(volume, 0, 100));
        }
        if (pitch > -1) {
            params.putInt("echoPitch", EchoVoiceUtils.clamp(pitch, 0, 100));
        }

        // The same values are also passed under the plain keys.
        params.putBoolean("is_screen_reader", usage == 2);
        if (voiceName > -1) {
            params.putInt("voiceName", voiceName);
        }
        if (rate > -1) {
            params.putInt("rate", EchoVoiceUtils.clamp(rate, 0, 600));
        }
        if (volume > -1) {
            params.putInt("volume", EchoVoiceUtils.clamp(volume, 0, 100));
        }
        if (pitch > -1) {
            params.putInt("pitch", EchoVoiceUtils.clamp(pitch, 0, 100));
        }

        addUsage(params, usage);
        // Throws if charSequence is null, because toString is called on it.
        return mEv.doSpeak(charSequence.toString(), queueMode, params,
                utteranceId);
    }

    /**
     * Replaces any pending engine without shutting it down, so this should only run when mTempEv
     * is null, as it is after the constructor starts or after a failed attempt.
     */
    public void startTtsInit() {
        mTempEv = new EchoVoice(mContext, mTempOnInitListener, "com.ixlezo.accessimindsdk.speech.echovoice");
    }

    @Override
    public int stop(int usage) {
        if (!isReady()) {
            return TextToSpeech.ERROR;
        }
        Bundle bundle = new Bundle();
        addUsage(bundle, usage);
        return mEv.stop(bundle);
    }

    @Override
    public int stopAll() {
        if (isReady()) {
            return mEv.stopAll();
        }
        return TextToSpeech.ERROR;
    }
}
