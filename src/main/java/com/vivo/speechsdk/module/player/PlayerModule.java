package com.vivo.speechsdk.module.player;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IPlayerFactory;

/**
 * Player module: plays synthesized PCM through PcmPlayer from a PcmBuffer, at the request's
 * sample rate and on its stream (key_play_stream), taking audio focus unless key_audio_focus is
 * false.
 */
@ModuleAnno(lazyLoad = true)
public class PlayerModule extends AbsModule {

    private final IPlayerFactory factory = new PlayerFactory();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

    public class PlayerFactory implements IPlayerFactory {

        @Override
        public IAudioPlayer createPlayer(Bundle params, Looper looper) {
            int sampleRate = params.getInt("key_sample_rate", 16000);
            int stream = params.getInt("key_play_stream", AudioManager.STREAM_MUSIC);
            boolean audioFocus = params.getBoolean("key_audio_focus", true);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(stream)
                    .build();
            return new PcmPlayer(mConfig.getContext(), sampleRate, 1, PcmPlayer.BIT_DEPTH_16,
                    audioFocus, PcmPlayer.BUFFER_CHECK_INTERVAL_MS, attributes, looper);
        }

        @Override
        public IAudioPlayer createService(Bundle params, Looper looper) {
            return createPlayer(params, looper);
        }

        @Override
        public IBuffer createBuffer(Bundle params) {
            return new PcmBuffer();
        }
    }
}
