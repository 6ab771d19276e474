/*
 * The embedded speech engine ("unisound" in the engine lists) as a TextToSpeak: it speaks through
 * OfflineTTS, the app's own offline engine, and reports OfflineTTS playback callbacks to the
 * given listener. The voice values take the same 0-100 levels as the other engines.
 */
package com.ixlezo.accessimind.tts;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.speech.unisound.PlaybackListener;

import java.util.List;

import cn.gardario.pro.OfflineTTS;

public class AmEmbeddedTtsEngine implements TextToSpeak {
    private final OfflineTTS tts;

    /**
     * engine is the package passed to OfflineTTS; useSync selects whether spoken text is reported
     * to the service as main (true) or async (false) speech.
     */
    public AmEmbeddedTtsEngine(AccessiMindAccessibilityService service, String engine, boolean useSync,
                               final TextToSpeakListener listener) {
        tts = new OfflineTTS(service, engine, useSync);
        tts.setCallback(new PlaybackListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd() {
                listener.onEnd();
            }

            @Override
            public void onStop() {
                listener.onEnd();
            }

            @Override
            public void onError() {
                listener.onError("error");
            }
        });
    }

    @Override
    public boolean speak(String text) {
        return tts.speak(text) == 0;
    }

    @Override
    public boolean slowSpeak(String text) {
        return tts.speak(text) == 0;
    }

    @Override
    public boolean appendSpeak(String text) {
        return tts.speak(text, true) == 0;
    }

    @Override
    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    @Override
    public void stop() {
        tts.stopSpeaking();
    }

    @Override
    public void destroy() {
        tts.shutdown();
    }

    @Override
    public void setUseAccessibilityVolume(boolean useAccessibilityVolume) {
        tts.setUseAccessibilityVolume(useAccessibilityVolume);
    }

    @Override
    public void setTtsSpeed(int ttsSpeed) {
        tts.setSpeechRateLevel(ttsSpeed);
    }

    @Override
    public void setTtsPitch(int pitch) {
        tts.setPitchLevel(pitch);
    }

    @Override
    public void setTtsVolume(float volume) {
        tts.setVolumeValue(String.valueOf(volume));
    }

    @Override
    public void setTtsScale(float scale) {
        tts.setScaleValue(String.valueOf(scale));
    }

    @Override
    public void setStreamType(int streamType) {
        tts.setModeValue(streamType);
    }

    @Override
    public void speak(List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            tts.speakList(texts);
        }
    }
}
