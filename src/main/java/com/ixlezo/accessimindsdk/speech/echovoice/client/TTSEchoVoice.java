/*
 * Implements the speech client on top of the platform TextToSpeech, bound to the engine package
 * named by ECHO_VOICE_PKG. Construction starts an asynchronous init into mTempTts. The init
 * callback is passed through the handler to handleTtsInitialized, which either promotes the
 * instance to mTts or shuts it down and schedules another attempt 1500 ms later, repeating until
 * success or shutdown. isReady, speak and stopAll all depend on mTts, so before a successful init
 * they return false or ERROR.
 */
package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * EchoVoice client backed by the platform TextToSpeech bound to the EchoVoice engine.
 *
 */
public class TTSEchoVoice extends IEchoVoice {
    private final Context mContext;
    private final UtteranceProgressListener mUtteranceProgressListener;
    private final TextToSpeech.OnInitListener mInitListener;
    /**
     * The handler holds this object only weakly and is built with the constructing thread's
     * Looper, so the object must be created on a thread that has one.
     */
    private final TTSEchoVoiceHandler mHandler = new TTSEchoVoiceHandler(this);
    private TextToSpeech mTts;
    private TextToSpeech mTempTts;
    /**
     * Reads mHandler, so this field must stay declared after mHandler; otherwise it would be null
     * when initialized.
     */
    private final TextToSpeech.OnInitListener mTempOnInitListener = mHandler;

    public TTSEchoVoice(Context context, TextToSpeech.OnInitListener initListener,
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

    public void handleTtsInitialized(int status) {
        // A null mTempTts means shutdown already ran, so a late init result is dropped.
        if (mTempTts != null) {
            // Called on every attempt, so the listener may see several failure statuses before a
            // success.
            if (mInitListener != null) {
                mInitListener.onInit(status);
            }
            TextToSpeech tts = mTempTts;
            mTempTts = null;
            if (status != TextToSpeech.SUCCESS) {
                tts.shutdown();
                mHandler.retryInit();
            } else {
                mTts = tts;
                if (mUtteranceProgressListener != null) {
                    tts.setOnUtteranceProgressListener(mUtteranceProgressListener);
                }
            }
        }
    }

    @Override
    public boolean hasLicense() {
        return false;
    }

    @Override
    public boolean isPaused(int usage) {
        return false;
    }

    @Override
    public boolean isReady() {
        return mTts != null;
    }

    @Override
    public boolean isSpeaking(int usage) {
        return isReady() && mTts.isSpeaking();
    }

    @Override
    public int pause(int usage) {
        //not supported in tts mode
        return TextToSpeech.ERROR;
    }

    @Override
    public int resume(int usage) {
        //not supported in tts mode
        return TextToSpeech.ERROR;
    }

    @Override
    public void shutdown() {
        // Removing a pending retry stops startTtsInit from creating a new engine after shutdown.
        mHandler.removeMessages(TTSEchoVoiceHandler.MSG_RETRY);
        if (mTempTts != null) {
            mTempTts.shutdown();
            mTempTts = null;
        }
        if (isReady()) {
            mTts.shutdown();
            mTts = null;
        }
    }

    @Override
    public int speak(CharSequence text, int queueMode, int usage, String utteranceId, int voiceNameValue, int echoRate, int echoVolume, int echoPitch) {
        if (!isReady()) {
            return TextToSpeech.ERROR;
        }

        Bundle params = new Bundle();
        // Any negative value, not only -1, leaves the parameter out.
        if (voiceNameValue > -1) {
            params.putInt(KEY_PARAM_VOICE_NAME, voiceNameValue);
        }
        if (echoRate > -1) {
            echoRate = EchoVoiceUtils.clamp(echoRate, 0, MAX_SPEECH_SPEED);
            params.putInt(KEY_PARAM_RATE, echoRate);
        }
        if (echoVolume > -1) {
            echoVolume = EchoVoiceUtils.clamp(echoVolume, 0, MAX_VOL_PITCH);
            params.putInt(KEY_PARAM_VOLUME, echoVolume);
        }
        if (echoPitch > -1) {
            echoPitch = EchoVoiceUtils.clamp(echoPitch, 0, MAX_VOL_PITCH);
            params.putInt(KEY_PARAM_PITCH, echoPitch);
        }
        // True only for USAGE_A11Y. For example, USAGE_ALL (0xff) gives false here and media
        // attributes from addUsage.
        params.putBoolean("is_screen_reader", usage == USAGE_A11Y);
        // Repeats the same values under the generic rate, volume and pitch keys, next to the
        // engine's own keys.
        if (echoRate > -1) {
            echoRate = EchoVoiceUtils.clamp(echoRate, 0, MAX_SPEECH_SPEED);
            params.putInt("rate", echoRate);
        }
        if (echoVolume > -1) {
            echoVolume = EchoVoiceUtils.clamp(echoVolume, 0, MAX_VOL_PITCH);
            params.putInt(TextToSpeech.Engine.KEY_PARAM_VOLUME, echoVolume);
        }
        if (echoPitch > -1) {
            echoPitch = EchoVoiceUtils.clamp(echoPitch, 0, MAX_VOL_PITCH);
            params.putInt("pitch", echoPitch);
        }
        IEchoVoice.addUsage(params, usage);
        // The utterance id goes into the bundle and is also passed as the speak argument.
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        return mTts.speak(text, queueMode, params, utteranceId);
    }

    public void startTtsInit() {
        mTempTts = new TextToSpeech(mContext, mTempOnInitListener, ECHO_VOICE_PKG);
    }

    @Override
    public int stop(int usage) {
        // the usage is ignored; all utterances are stopped
        return stopAll();
    }

    @Override
    public int stopAll() {
        if (isReady()) {
            return mTts.stop();
        }
        return TextToSpeech.ERROR;
    }

    @Override
    public int speak(CharSequence text, int queueMode, int usage, String utteranceId) {
        // Passing -1 for voice, rate, volume and pitch leaves all four unset.
        return speak(text, queueMode, usage, utteranceId, -1, -1, -1, -1);
    }

    /**
     * Serves as the init listener so that init results, on whatever thread the platform delivers
     * them, are handled on this handler's looper.
     */
    public static class TTSEchoVoiceHandler extends WeakReferenceHandler<TTSEchoVoice> implements TextToSpeech.OnInitListener {
        private static final int MSG_INITIALIZED = 1;
        private static final int MSG_RETRY = 2;
        private static final long DELAY = 1500;

        public TTSEchoVoiceHandler(TTSEchoVoice parent) {
            super(parent);
        }

        @Override
        public void handleMessage(Message msg, TTSEchoVoice parent) {
            switch (msg.what) {
                case MSG_INITIALIZED:
                    parent.handleTtsInitialized(msg.arg1);
                    break;
                case MSG_RETRY:
                    parent.startTtsInit();
                    break;
            }
        }

        @Override
        public void onInit(int status) {
            onTtsInitialized(status);
        }

        public void onTtsInitialized(int status) {
            // arg1 carries the init status to handleTtsInitialized.
            obtainMessage(MSG_INITIALIZED, status, 0).sendToTarget();
        }

        public void retryInit() {
            // Each failed init waits DELAY (1500 ms) before the next attempt.
            sendEmptyMessageDelayed(MSG_RETRY, DELAY);
        }
    }

}
