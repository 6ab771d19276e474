/*
 * Keeps one process-wide set of audio effects for a single generated audio session and switches it
 * among five presets chosen by index. setPreset stores the index and gets or creates the session
 * through getAudioSessionId. On Android P and later it shapes the sound with a DynamicsProcessing
 * chain of one limiter, three pre-EQ bands and three compressor bands; on older releases it uses
 * an Equalizer plus a BassBoost. Building either chain releases the other, and a failure on the
 * dynamics path falls back to the equalizer path. release, reset, setPreset and getAudioSessionId
 * lock the class monitor; release only disables the effects, while reset frees them and forgets
 * the session.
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

import unnamed.DynamicsFactory;
import unnamed.EqBandFactory;

public class AudioEffectPresets {

    /**
     * Position in this list is the preset index used everywhere: 0 Normal, 1 Voice Boost, 2 Bass
     * Boost, 3 Clear Speech, 4 Treble Boost; setPreset rejects indices outside its size.
     */
    private static final List<Preset> PRESETS = Arrays.asList(
        new Preset("Normal", "Normal"),
        new Preset("Voice Boost", "Voice Boost"),
        new Preset("Bass Boost", "Bass Boost"),
        new Preset("Clear Speech", "Clear Speech"),
        new Preset("Treble Boost", "Treble Boost")
    );

    /**
     * Non-null only while the equalizer chain is in use, either before P or after a dynamics
     * failure; each apply method nulls the other chain first.
     */
    private static Equalizer equalizer;
    private static BassBoost bassBoost;
    private static DynamicsProcessing dynamicsProcessing;
    /**
     * Last accepted preset index; 0 also makes getAudioSessionId answer 0 instead of a generated
     * session.
     */
    private static int presetIndex;
    /**
     * -1 means no session has been generated yet; reset puts it back so the next non-Normal preset
     * asks AudioManager for a new one.
     */
    private static int audioSessionId = -1;

    /**
     * The DynamicsProcessing and its limiter are built only when none exists; later calls just
     * overwrite its bands and enable it again.
     */
    private static void applyDynamicsPreset(int audioSessionId, int presetIndex) {
        try {
            // Frees the equalizer chain first so the two effect chains never act on the session
            // together.
            releaseEqualizerAndBassBoost();
            if (dynamicsProcessing == null) {
                DynamicsProcessing.Limiter lim;
                // If obtaining the limiter throws, no DynamicsProcessing is built and the
                // equalizer path serves this preset instead.
                try {
                    DynamicsFactory.pass();
                    lim = DynamicsFactory.newLimiter();
                } catch (Exception e) {
                    e.printStackTrace();
                    applyEqualizerPreset(audioSessionId, presetIndex);
                    return;
                }

                DynamicsFactory.noOp();
                DynamicsFactory.doNothing();

                // Bound to the session id passed in; later calls reuse this instance until reset
                // or the equalizer path releases it.
                dynamicsProcessing = DynamicsFactory.newDynamicsProcessing(
                        audioSessionId,
                        DynamicsFactory.newConfigBuilder().build());

                // The same limiter is set on the whole effect and on the per-channel setting.
                DynamicsFactory.setLimiter(dynamicsProcessing, lim);
                DynamicsFactory.setChannelLimiter(dynamicsProcessing, lim);
            }

            // Each branch writes pre-EQ bands 0 to 2 and compressor bands 0 to 2, given as
            // frequency in Hz followed by dB values. Voice Boost, for example, cuts 100 Hz by 6
            // dB, lifts 2500 Hz by 6 dB and trims 8000 Hz by 2 dB.
            if (presetIndex == 1) {
                applyEqBand(dynamicsProcessing, true, 0, 100f, -6f);
                applyEqBand(dynamicsProcessing, true, 1, 2500f, 6f);
                applyEqBand(dynamicsProcessing, true, 2, 8000f, -2f);
                applyMbcBand(dynamicsProcessing, 0, 100f, -20f, 2f, 4f);
                applyMbcBand(dynamicsProcessing, 1, 2500f, -15f, 3f, 6f);
                applyMbcBand(dynamicsProcessing, 2, 8000f, -20f, 2f, 0f);
            } else if (presetIndex == 2) {
                applyEqBand(dynamicsProcessing, true, 0, 180f, 7f);
                applyEqBand(dynamicsProcessing, true, 1, 1000f, 0f);
                applyEqBand(dynamicsProcessing, true, 2, 6000f, -6f);
                applyMbcBand(dynamicsProcessing, 0, 180f, -15f, 3f, 6f);
                applyMbcBand(dynamicsProcessing, 1, 1000f, -20f, 1f, 0f);
                applyMbcBand(dynamicsProcessing, 2, 6000f, -20f, 1f, -3f);
            } else if (presetIndex == 3) {
                applyEqBand(dynamicsProcessing, true, 0, 150f, -8f);
                applyEqBand(dynamicsProcessing, true, 1, 2000f, 4.5f);
                applyEqBand(dynamicsProcessing, true, 2, 6000f, 1f);
                applyMbcBand(dynamicsProcessing, 0, 150f, -20f, 1.5f, -2f);
                applyMbcBand(dynamicsProcessing, 1, 2000f, -18f, 2.5f, 5f);
                applyMbcBand(dynamicsProcessing, 2, 6000f, -20f, 1.5f, 1f);
            } else if (presetIndex == 4) {
                applyEqBand(dynamicsProcessing, true, 0, 200f, -2f);
                applyEqBand(dynamicsProcessing, true, 1, 1000f, 0f);
                applyEqBand(dynamicsProcessing, true, 2, 6000f, 7f);
                applyMbcBand(dynamicsProcessing, 0, 200f, -20f, 1f, 0f);
                applyMbcBand(dynamicsProcessing, 1, 1000f, -20f, 1f, 0f);
                applyMbcBand(dynamicsProcessing, 2, 6000f, -15f, 3f, 6f);
            } else {
                applyEqBand(dynamicsProcessing, true, 0, 100f, 0f);
                applyEqBand(dynamicsProcessing, true, 1, 1000f, 0f);
                applyEqBand(dynamicsProcessing, true, 2, 8000f, 0f);
                applyMbcBand(dynamicsProcessing, 0, 100f, -20f, 1f, 0f);
                applyMbcBand(dynamicsProcessing, 1, 1000f, -20f, 1f, 0f);
                applyMbcBand(dynamicsProcessing, 2, 8000f, -20f, 1f, 0f);
            }

            // Enabling follows the band writes; on reuse this also turns back on an instance that
            // release had disabled.
            DynamicsFactory.enable(dynamicsProcessing);
        } catch (Exception e) {
            // A failure anywhere above, band writes included, hands the preset to the equalizer
            // path, which also releases this partly set DynamicsProcessing.
            e.printStackTrace();
            applyEqualizerPreset(audioSessionId, presetIndex);
        }
    }

    /**
     * Both effects are created once at priority 0 and then reused. Band levels are recomputed on
     * each call from the device's own band layout, so the result depends on the device.
     */
    private static void applyEqualizerPreset(int audioSessionId, int presetIndex) {
        try {
            // Drops the dynamics chain so only the equalizer chain acts on the session.
            releaseDynamicsProcessing();
            if (equalizer == null) {
                equalizer = new Equalizer(0, audioSessionId);
            }
            if (bassBoost == null) {
                bassBoost = new BassBoost(0, audioSessionId);
            }

            // Band levels are in millibels and centre frequencies in milliHertz, hence the
            // division by 1000 below to compare in Hz.
            short bands = equalizer.getNumberOfBands();
            short[] levelRange = equalizer.getBandLevelRange();
            short minDb = levelRange[0];
            short maxDb = levelRange[1];

            // Levels are fractions of the device range. With an example range of -1500 to 1500 mB,
            // Voice Boost sets bands under 250 Hz to (short)(-1500*0.4) = -600 and bands from 1000
            // to 4000 Hz to (short)(1500*0.75) = 1125; the other bands go flat.
            if (presetIndex == 1) {
                bassBoost.setEnabled(false);
                for (short b = 0; b < bands; b++) {
                    int freq = equalizer.getCenterFreq(b) / 1000;
                    if (freq < 250) {
                        equalizer.setBandLevel(b, (short) (minDb * 0.4));
                    } else if (freq >= 1000 && freq <= 4000) {
                        equalizer.setBandLevel(b, (short) (maxDb * 0.75));
                    } else {
                        equalizer.setBandLevel(b, (short) 0);
                    }
                }
            } else if (presetIndex == 2) {
                // Strength 1000 is the top of the BassBoost range; where strength is unsupported,
                // bass boost keeps its previous state and only the EQ changes.
                if (bassBoost != null && bassBoost.getStrengthSupported()) {
                    bassBoost.setStrength((short) 1000);
                    bassBoost.setEnabled(true);
                }
                for (short b = 0; b < bands; b++) {
                    int freq = equalizer.getCenterFreq(b) / 1000;
                    // Example: a band centred at 60000 mHz reads as 60 Hz, is at most 300, and so
                    // gets (short)(maxDb*0.85), which is 1275 mB for a 1500 mB top.
                    if (freq <= 300) {
                        equalizer.setBandLevel(b, (short) (maxDb * 0.85));
                    } else if (freq >= 3000) {
                        equalizer.setBandLevel(b, (short) (minDb * 0.4));
                    } else {
                        equalizer.setBandLevel(b, (short) 0);
                    }
                }
            } else if (presetIndex == 3) {
                bassBoost.setEnabled(false);
                for (short b = 0; b < bands; b++) {
                    int freq = equalizer.getCenterFreq(b) / 1000;
                    if (freq < 300) {
                        equalizer.setBandLevel(b, (short) (minDb * 0.3));
                    } else if (freq >= 1500 && freq <= 3500) {
                        equalizer.setBandLevel(b, (short) (maxDb * 0.5));
                    } else {
                        equalizer.setBandLevel(b, (short) 0);
                    }
                }
            } else if (presetIndex == 4) {
                bassBoost.setEnabled(false);
                for (short b = 0; b < bands; b++) {
                    int freq = equalizer.getCenterFreq(b) / 1000;
                    // Treble Boost lifts only bands centred at 4000 Hz or above and flattens all
                    // others.
                    if (freq >= 4000) {
                        equalizer.setBandLevel(b, (short) (maxDb * 0.75));
                    } else {
                        equalizer.setBandLevel(b, (short) 0);
                    }
                }
            } else {
                // Normal flattens every band but still enables the equalizer below.
                bassBoost.setEnabled(false);
                for (short b = 0; b < bands; b++) {
                    equalizer.setBandLevel(b, (short) 0);
                }
            }

            // Enabled last on every branch; any exception before it is only logged, and no further
            // fallback follows.
            equalizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables whatever effects exist but keeps the objects, so a later setPreset enables them
     * again without rebuilding; reset is the call that frees them.
     */
    public static synchronized void release() {
        try {
            if (dynamicsProcessing != null) {
                DynamicsFactory.disable(dynamicsProcessing);
            }
            if (equalizer != null) {
                equalizer.setEnabled(false);
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored index even when setPreset applied nothing, as happens for index 0.
     */
    public static int getPresetIndex() {
        return presetIndex;
    }

    /**
     * Builds a new list on each call in preset-index order, so a chosen position maps straight to
     * setPreset.
     */
    public static List<String> getPresetLabels() {
        List<String> labels = new ArrayList<>();
        for (Preset p : PRESETS) {
            labels.add(p.label);
        }
        return labels;
    }

    /**
     * Normal answers 0 without touching the cached session; otherwise the session is generated
     * once and cached. If AudioManager is unavailable the value stays -1, and setPreset then skips
     * applying effects.
     */
    public static int getAudioSessionId() {
        synchronized (AudioEffectPresets.class) {
            if (presetIndex == 0) {
                return 0;
            }
            if (audioSessionId < 0) {
                AudioManager am = (AudioManager) AccessiMindSdkApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    audioSessionId = am.generateAudioSessionId();
                }
            }
            return audioSessionId;
        }
    }

    /**
     * Disables, then frees both chains, then forgets the session, so the next non-Normal preset
     * starts on a fresh session with fresh effects.
     */
    public static synchronized void reset() {
        release();
        releaseEqualizerAndBassBoost();
        releaseDynamicsProcessing();
        audioSessionId = -1;
    }

    /**
     * Errors while disabling or releasing are ignored and the field is nulled anyway, so the next
     * apply builds a new instance.
     */
    private static void releaseDynamicsProcessing() {
        if (dynamicsProcessing != null) {
            try {
                DynamicsFactory.disable(dynamicsProcessing);
                dynamicsProcessing.release();
            } catch (Exception ignored) { }
            dynamicsProcessing = null;
        }
    }

    /**
     * Handles each object on its own, so a failure on the equalizer still lets the bass boost be
     * cleared.
     */
    private static void releaseEqualizerAndBassBoost() {
        if (equalizer != null) {
            try {
                equalizer.setEnabled(false);
                equalizer.release();
            } catch (Exception ignored) { }
            equalizer = null;
        }
        if (bassBoost != null) {
            try {
                bassBoost.setEnabled(false);
                bassBoost.release();
            } catch (Exception ignored) { }
            bassBoost = null;
        }
    }

    /**
     * Writes one band to channels 0 and 1; preEq false would target post-EQ instead, though every
     * call here passes true.
     */
    private static void applyEqBand(DynamicsProcessing dp, boolean preEq, int bandIndex, float freq, float gainDb) {
        DynamicsProcessing.EqBand band = EqBandFactory.createEqBand(freq, gainDb);
        for (int ch = 0; ch < 2; ch++) {
            if (preEq) {
                dp.setPreEqBandByChannelIndex(ch, bandIndex, band);
            } else {
                dp.setPostEqBandByChannelIndex(ch, bandIndex, band);
            }
        }
    }

    /**
     * The factory receives its arguments as cutoff, ratio, threshold, post gain, an order that
     * differs from this method's; each band is set on channels 0 and 1.
     */
    private static void applyMbcBand(DynamicsProcessing dp, int bandIndex, float cutoffHz, float thresholdDb, float ratio, float postGain) {
        DynamicsProcessing.MbcBand band = DynamicsFactory.newMbcBand(cutoffHz, ratio, thresholdDb, postGain);
        for (int ch = 0; ch < 2; ch++) {
            dp.setMbcBandByChannelIndex(ch, bandIndex, band);
        }
    }

    /**
     * Out-of-range indices change nothing. Index 0 is stored but applies nothing and leaves any
     * earlier effects as they are. Other indices take the dynamics path from Android P (API 28)
     * on, and the equalizer path before it.
     */
    public static synchronized void setPreset(int index) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (index < 0 || index >= PRESETS.size()) return;
        presetIndex = index;
        if (index == 0) return;
        int sessionId = getAudioSessionId();
        if (sessionId < 0) return;
        if (sdkInt >= Build.VERSION_CODES.P) {
            applyDynamicsPreset(sessionId, index);
        } else {
            applyEqualizerPreset(sessionId, index);
        }
    }

    /**
     * Holds a name and a display label; only label is read in this class, and every entry uses the
     * same text for both.
     */
    public static class Preset {
        public final String name;
        public final String label;

        public Preset(String name, String label) {
            this.name = name;
            this.label = label;
        }
    }
}
