/*
 * Keeps one process-wide player for spoken reply audio streamed during online recognition.
 * initPlayer creates a player and buffer from the "Player" module only when both sound and TC
 * playback are enabled. preparePlayer starts playback reading from that buffer and keeps the
 * session decoder, after which writeAudio pushes decoded frames into the buffer. stop and release
 * tear the pieces down, and player events pass through PlayerCallback to the single listener given
 * to setPlayListener.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.asr.ITcPlayer;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.io.IOException;

/**
 * TC 播放代理
 */
public class AsrTcPlayer implements ITcPlayer {
    private static final String TAG = "TCPlayer";
    /**
     * setSpeed is only called when the requested speed differs from this default.
     */
    private static final int DEFAULT_PLAY_SPEED = 50;

    private IDecoder decoder = null;
    private IAudioPlayer player;
    private IBuffer buffer;
    private AudioPlayerListener playListener;
    private final AudioPlayerListener playerCallback = new PlayerCallback();


    private AsrTcPlayer() {
    }

    /**
     * Returns 0 when either flag is off, for example key_is_play_sound true with key_asr_tc_enable
     * false, and then no player is made. It also returns 0 when a player and buffer already exist.
     * A missing factory or a failed creation returns ERROR_MODULE_NOT_FOUND.
     */
    public int initPlayer(Bundle params) {
        boolean playSound = params.getBoolean("key_is_play_sound", false);
        boolean enableTTS = params.getBoolean("key_asr_tc_enable", false);
        if (playSound && enableTTS) {
            if (player != null && buffer != null) {
                return 0;
            }
            IPlayerFactory factory = (IPlayerFactory) ModuleManager.getInstance().getFactory("Player");
            if (factory != null) {
                player = factory.createService(params, null);
                buffer = factory.createBuffer(params);

            }
            if (player == null || buffer == null) {
                return SpeechError.ERROR_MODULE_NOT_FOUND;
            }
        }
        LogUtil.i(TAG, "tc player init success");
        return 0;
    }

    public static AsrTcPlayer getInstance() {
        return SingletonHolder.getInstance();
    }


    @Override
    public boolean isSpeaking() {
        return player != null && player.isPlaying();
    }

    @Override
    public synchronized void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Playback only starts if initPlayer created a player. The decoder is stored even without a
     * player, so release() still frees it.
     */
    public void preparePlayer(Bundle params, IDecoder decoder) {
        AudioHelper.clear();
        if (player != null) {
            float playSpeed = params.getFloat("key_play_speed", DEFAULT_PLAY_SPEED);
            if (Float.compare(playSpeed, DEFAULT_PLAY_SPEED) != 0) {
                player.setSpeed(playSpeed);
            }
            player.play(buffer, playerCallback);
        }
        this.decoder = decoder;
        LogUtil.i(TAG, "tc player prepare");
    }

    /**
     * Skipped when info or buffer is null; last marks the end of the stream for the buffer. A
     * write IOException is reported to the listener as error 40041.
     */
    public void writeAudio(AudioInfo info, boolean last) {
        IOException exception;
        try {
            if (info != null && buffer != null) {
                byte[] data = info.mFrame;
                int len = info.mFrame.length;
                AudioHelper.setAudioInfo(info);
                buffer.write(data, len, last);
            }
        } catch (IOException ioException) {
            exception = ioException;
            LogUtil.e(TAG, "onAudioInfo error msg::" + exception.getMessage());
            playerCallback.onError(40041, exception.getMessage());
        }
    }

    @Override
    public synchronized void resume() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void setPlayListener(AudioPlayerListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Unlike release(), stop() leaves the stored decoder in place.
     */
    @Override
    public synchronized void stop() {
        if (player != null) {
            player.stop();
            // stop() drops the player and releases the buffer. The next initPlayer() then creates
            // both again.
            player = null;
        }
        if (null != buffer) {
            buffer.release();
            buffer = null;
        }
        AudioHelper.clear();
    }

    /**
     * Frees everything, including the decoder handed over by preparePlayer.
     */
    @Override
    public synchronized void release() {
        if (null != player) {
            player.release();
            player = null;
        }

        if (null != decoder) {
            decoder.release();
            decoder = null;
        }
        if (null != buffer) {
            buffer.release();
            buffer = null;
        }
        AudioHelper.clear();
    }

    /**
     * Forwards each player event to playListener when one is set.
     */
    public class PlayerCallback implements AudioPlayerListener {

        @Override
        public void onError(int errorCode, String msg) {
            if (playListener != null) {
                playListener.onError(errorCode, msg);
            }
        }

        @Override
        public void onPause() {
            if (playListener != null) {
                playListener.onPause();
            }
        }

        @Override
        public void onResume() {
            if (playListener != null) {
                playListener.onResume();
            }
        }

        @Override
        public void onStart() {
            LogUtil.i(TAG, "tc player prepared");
            if (playListener != null) {
                playListener.onStart();
            }
        }

        @Override
        public void onStopped() {
            if (playListener != null) {
                playListener.onStopped();
            }
        }

        /*
         * 回调播放进度。
         */
        @Override
        public void playProgress(int errId, int curBeginPos, int curEndPos, int curTextPos) {
            if (playListener != null) {
                playListener.playProgress(errId, curBeginPos, curEndPos, curTextPos);
            }
        }
    }

    /**
     * INSTANCE is created once, when the holder class is first loaded by getInstance.
     */
    public static class SingletonHolder {
        private static final AsrTcPlayer INSTANCE = new AsrTcPlayer();

        private SingletonHolder() {

        }

        public static AsrTcPlayer getInstance() {
            return INSTANCE;
        }
    }
}
