/*
 * Holds one process-wide speech effect preset and applies it to one lazily generated audio
 * session. setPreset stores the index, gets the session from getSessionId and, on API 28 and
 * later, builds a DynamicsProcessing chain with three pre-EQ bands and three compressor bands. If
 * that throws, or below API 28, it uses Equalizer plus BassBoost instead. Each path releases the
 * other's effects first, so only one kind is live at a time. All state is static; reset releases
 * every effect and forgets the session.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.os.Build;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EqBandFactory;
import unnamed.DynamicsFactory;

/**
 * Per-utterance effects attached to the framework TTS player.
 */
public class UtteranceAudioEffects {
    /**
     * Only label is read, by presetNames.
     */
    public static class Preset {
        public final String key;
        public final String label;

        public Preset(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    /**
     * List order fixes the indexes the effect branches test: 1 Voice Boost, 2 Bass Boost, 3 Clear
     * Speech, 4 Treble Boost, 0 Normal.
     */
    private static final List<Preset> PRESETS = Arrays.asList(
            new Preset("Normal", "Normal"),
            new Preset("Voice Boost", "Voice Boost"),
            new Preset("Bass Boost", "Bass Boost"),
            new Preset("Clear Speech", "Clear Speech"),
            new Preset("Treble Boost", "Treble Boost")
    );

    /**
     * 0 (Normal) means no effects are attached.
     */
    private static int presetIndex;
    /**
     * -1 means no session has been generated yet.
     */
    private static int sessionId = -1;
    private static Equalizer equalizer;
    private static BassBoost bassBoost;
    private static DynamicsProcessing dynamics;

    private static void applyDynamics(int sessionId, int presetIndex) {
        try {
            releaseBasicEffects();
            // The dynamics object is built once per session, with its limiter created first and
            // then attached and enabled, and is reused until released.
            if (dynamics == null) {
                DynamicsFactory.pass();
                DynamicsProcessing.Limiter limiter = DynamicsFactory.newLimiter();
                DynamicsFactory.noOp();
                DynamicsFactory.doNothing();
                dynamics = DynamicsFactory.newDynamicsProcessing(sessionId, DynamicsFactory.newConfigBuilder().build());
                DynamicsFactory.setLimiter(dynamics, limiter);
                DynamicsFactory.setChannelLimiter(dynamics, limiter);
            }

            // Every branch sets all three EQ and MBC bands, so switching presets overwrites the
            // earlier values completely.
            boolean preEqInUse = true;
            if (presetIndex == 1) {
                setEqBand(dynamics, preEqInUse, 0, 100f, -6f);
                setEqBand(dynamics, preEqInUse, 1, 2500f, 6f);
                setEqBand(dynamics, preEqInUse, 2, 8000f, -2f);
                // Arguments are frequency, threshold, ratio and gain; here the low band has
                // threshold -20, ratio 2 and gain 4.
                setMbcBand(dynamics, 0, 100f, -20f, 2f, 4f);
                setMbcBand(dynamics, 1, 2500f, -15f, 3f, 6f);
                setMbcBand(dynamics, 2, 8000f, -20f, 2f, 0f);
            } else if (presetIndex == 2) {
                setEqBand(dynamics, preEqInUse, 0, 180f, 7f);
                setEqBand(dynamics, preEqInUse, 1, 1000f, 0f);
                setEqBand(dynamics, preEqInUse, 2, 6000f, -6f);
                setMbcBand(dynamics, 0, 180f, -15f, 3f, 6f);
                setMbcBand(dynamics, 1, 1000f, -20f, 1f, 0f);
                setMbcBand(dynamics, 2, 6000f, -20f, 1f, -3f);
            } else if (presetIndex == 3) {
                setEqBand(dynamics, preEqInUse, 0, 150f, -8f);
                setEqBand(dynamics, preEqInUse, 1, 2000f, 4.5f);
                setEqBand(dynamics, preEqInUse, 2, 6000f, 1f);
                setMbcBand(dynamics, 0, 150f, -20f, 1.5f, -2f);
                setMbcBand(dynamics, 1, 2000f, -18f, 2.5f, 5f);
                setMbcBand(dynamics, 2, 6000f, -20f, 1.5f, 1f);
            } else if (presetIndex == 4) {
                setEqBand(dynamics, preEqInUse, 0, 200f, -2f);
                setEqBand(dynamics, preEqInUse, 1, 1000f, 0f);
                setEqBand(dynamics, preEqInUse, 2, 6000f, 7f);
                setMbcBand(dynamics, 0, 200f, -20f, 1f, 0f);
                setMbcBand(dynamics, 1, 1000f, -20f, 1f, 0f);
                setMbcBand(dynamics, 2, 6000f, -15f, 3f, 6f);
            } else {
                setEqBand(dynamics, preEqInUse, 0, 100f, 0f);
                setEqBand(dynamics, preEqInUse, 1, 1000f, 0f);
                setEqBand(dynamics, preEqInUse, 2, 8000f, 0f);
                setMbcBand(dynamics, 0, 100f, -20f, 1f, 0f);
                setMbcBand(dynamics, 1, 1000f, -20f, 1f, 0f);
                setMbcBand(dynamics, 2, 8000f, -20f, 1f, 0f);
            }
            // Enabled only after every band is set.
            DynamicsFactory.enable(dynamics);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback releases the partly built dynamics before creating an Equalizer on the
            // same session.
            applyEqualizer(sessionId, presetIndex);
        }
    }

    private static void applyEqualizer(int sessionId, int presetIndex) {
        try {
            releaseDynamics();
            // Both effects use priority 0 and are created at most once until released.
            if (equalizer == null) equalizer = new Equalizer(0, sessionId);
            if (bassBoost == null) bassBoost = new BassBoost(0, sessionId);

            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            // Levels are in millibels; with a range of -1500..1500, Voice Boost sets low bands to
            // -600 and the 1-4 kHz bands to 1125.
            short min = range[0], max = range[1];
            if (presetIndex == 1) {
                bassBoost.setEnabled(false);
                for (short i = 0; i < bands; i++) {
                    // getCenterFreq returns milliHertz, so 60000 becomes 60 Hz.
                    int freqHz = equalizer.getCenterFreq(i) / 1000;
                    if (freqHz < 250) equalizer.setBandLevel(i, (short) (min * 0.4));
                    else if (freqHz >= 1000 && freqHz <= 4000) equalizer.setBandLevel(i, (short) (max * 0.75));
                    else equalizer.setBandLevel(i, (short) 0);
                }
            } else if (presetIndex == 2) {
                if (bassBoost != null && bassBoost.getStrengthSupported()) {
                    // 1000 is the top of BassBoost's 0..1000 strength scale; it is applied only
                    // when the device supports strength.
                    bassBoost.setStrength((short) 1000);
                    bassBoost.setEnabled(true);
                }
                for (short i = 0; i < bands; i++) {
                    int freqHz = equalizer.getCenterFreq(i) / 1000;
                    if (freqHz <= 300) equalizer.setBandLevel(i, (short) (max * 0.85));
                    else if (freqHz >= 3000) equalizer.setBandLevel(i, (short) (min * 0.4));
                    else equalizer.setBandLevel(i, (short) 0);
                }
            } else if (presetIndex == 3) {
                bassBoost.setEnabled(false);
                for (short i = 0; i < bands; i++) {
                    int freqHz = equalizer.getCenterFreq(i) / 1000;
                    if (freqHz < 300) equalizer.setBandLevel(i, (short) (min * 0.3));
                    else if (freqHz >= 1500 && freqHz <= 3500) equalizer.setBandLevel(i, (short) (max * 0.5));
                    else equalizer.setBandLevel(i, (short) 0);
                }
            } else if (presetIndex == 4) {
                bassBoost.setEnabled(false);
                for (short i = 0; i < bands; i++) {
                    int freqHz = equalizer.getCenterFreq(i) / 1000;
                    if (freqHz >= 4000) equalizer.setBandLevel(i, (short) (max * 0.75));
                    else equalizer.setBandLevel(i, (short) 0);
                }
            } else {
                bassBoost.setEnabled(false);
                for (short i = 0; i < bands; i++) equalizer.setBandLevel(i, (short) 0);
            }
            equalizer.setEnabled(true);
        } catch (Exception e) {
            // Failures are only logged, so the effects may be left partly configured.
            e.printStackTrace();
        }
    }

    /**
     * Effects are disabled but kept, so a later setPreset can re-enable them on the same session.
     */
    public static synchronized void releaseEffects() {
        try {
            if (dynamics != null) DynamicsFactory.disable(dynamics);
            if (equalizer != null) equalizer.setEnabled(false);
            if (bassBoost != null) bassBoost.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getPresetIndex() {
        return presetIndex;
    }

    public static List<String> presetNames() {
        List<String> out = new ArrayList<>();
        for (Preset preset : PRESETS) out.add(preset.label);
        return out;
    }

    public static int getSessionId() {
        synchronized (UtteranceAudioEffects.class) {
            // Normal returns 0 without generating a session.
            if (presetIndex == 0) return 0;
            if (sessionId < 0) {
                AudioManager am = (AudioManager) AccessiMindSdkApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                // When AudioManager is unavailable the id stays -1, and setPreset then skips
                // applying effects.
                if (am != null) sessionId = am.generateAudioSessionId();
            }
            return sessionId;
        }
    }

    public static synchronized void reset() {
        // Disable and release all effects and forget the audio session.
        releaseEffects();
        releaseBasicEffects();
        releaseDynamics();
        // presetIndex is kept; the next getSessionId generates a new session.
        sessionId = -1;
    }

    private static void releaseDynamics() {
        if (dynamics != null) {
            try {
                // Errors are ignored and the reference is cleared anyway, so the next
                // applyDynamics builds a fresh object.
                DynamicsFactory.disable(dynamics);
                dynamics.release();
            } catch (Exception ignored) {}
            dynamics = null;
        }
    }

    private static void releaseBasicEffects() {
        if (equalizer != null) {
            try { equalizer.setEnabled(false); equalizer.release(); } catch (Exception ignored) {}
            equalizer = null;
        }
        if (bassBoost != null) {
            try { bassBoost.setEnabled(false); bassBoost.release(); } catch (Exception ignored) {}
            bassBoost = null;
        }
    }

    private static void setEqBand(DynamicsProcessing proc, boolean isPreEq, int index, float hz, float gain) {
        DynamicsProcessing.EqBand band = EqBandFactory.createEqBand(hz, gain);
        // The same band is written to channels 0 and 1.
        for (int ch = 0; ch < 2; ch++) {
            if (isPreEq) proc.setPreEqBandByChannelIndex(ch, index, band);
            else proc.setPostEqBandByChannelIndex(ch, index, band);
        }
    }

    private static void setMbcBand(DynamicsProcessing proc, int index, float hz, float threshold, float ratio, float gain) {
        // The factory takes ratio before threshold, the reverse of this method's parameters.
        DynamicsProcessing.MbcBand band = DynamicsFactory.newMbcBand(hz, ratio, threshold, gain);
        for (int ch = 0; ch < 2; ch++) proc.setMbcBandByChannelIndex(ch, index, band);
    }

    public static synchronized void setPreset(int index) {
        int api = Build.VERSION.SDK_INT;
        // An out-of-range index is ignored without changing the stored preset.
        if (index >= 0 && index < PRESETS.size()) {
            // The preset is stored even if its effects cannot be attached.
            presetIndex = index;
            // Choosing Normal only stores the index; effects already attached stay until
            // releaseEffects or reset.
            if (index == 0) return;
            int session = getSessionId();
            if (session < 0) return;
            if (api >= 28) applyDynamics(session, index);
            else applyEqualizer(session, index);
        }
    }
}
