/*
 * Static helpers that build and toggle Android DynamicsProcessing audio effects with fixed
 * settings, plus small wrappers for PrecomputedText parameters and for marking views as
 * accessibility headings. A caller builds a Config, creates the effect on an audio session, then
 * sets limiters per channel.
 */
package unnamed;

import android.media.audiofx.DynamicsProcessing;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public abstract class DynamicsFactory {

    public static void disable(DynamicsProcessing dynamicsProcessing) {
        dynamicsProcessing.setEnabled(false);
    }

    public static void enable(DynamicsProcessing dynamicsProcessing) {
        dynamicsProcessing.setEnabled(true);
    }

    public static DynamicsProcessing.Config.Builder newConfigBuilder() {
        // Variant 0 and two channels, with pre-EQ, multiband compressor and post-EQ each in use
        // with three bands, and the limiter in use.
        return new DynamicsProcessing.Config.Builder(0, 2, true, 3, true, 3, true, 3, true);
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static DynamicsProcessing newDynamicsProcessing(int i, DynamicsProcessing.Config config) {
        return new DynamicsProcessing(0, i, config);
    }

    /**
     * The arguments give cutoff frequency, ratio, threshold and post-gain; attack 10 ms, release
     * 50 ms, knee 0, noise gate -90 dB, expander ratio 1 and pre-gain 0 are fixed.
     */
    public static DynamicsProcessing.MbcBand newMbcBand(float f, float f2, float f3, float f4) {
        return new DynamicsProcessing.MbcBand(true, f, 10.0f, 50.0f, f2, f3, 0.0f, -90.0f, 1.0f, 0.0f, f4);
    }

    public static DynamicsProcessing.Limiter newLimiter() {
        return new DynamicsProcessing.Limiter(true, true, 0, 1.0f, 50.0f, 10.0f, -1.0f, 0.0f);
    }

    public static void setChannelLimiter(DynamicsProcessing dynamicsProcessing, DynamicsProcessing.Limiter limiter) {
        dynamicsProcessing.setLimiterByChannelIndex(1, limiter);
    }

    public static void setLimiter(DynamicsProcessing dynamicsProcessing, DynamicsProcessing.Limiter limiter) {
        dynamicsProcessing.setLimiterByChannelIndex(0, limiter);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void doNothing() {
    }

    public static void noOp() {
    }

    public static void pass() {
    }

    public static void markAsHeading(View view) {
        view.setAccessibilityHeading(true);
    }

    public static void setHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
