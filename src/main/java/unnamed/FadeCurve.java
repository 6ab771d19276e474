package unnamed;

/**
 * Time-based fade envelope: a fade-in from the start time and an optional fade-out phase.
 */
public final class FadeCurve {

    public int fadeInMs;
    public int fadeInRepeat;
    public float fadeInStartLevel;
    public float fadeInEndLevel;
    public long startTimeMs;         // start of the fade-in
    public long holdDurationMs;
    public long fadeOutStartMs;      // start of the fade-out; negative when none is scheduled
    public float fadeOutLevel;
    public int fadeOutDurationMs;

    public final float valueAt(long nowMs) {
        if (nowMs < startTimeMs) {
            return 0.0f;
        }
        // Fade-out phase
        if (fadeOutStartMs >= 0 && nowMs >= fadeOutStartMs) {
            float t = (nowMs - fadeOutStartMs) / (float) fadeOutDurationMs;
            float progress = MathUtils.clamp(t, 0f, 1f);
            return progress * fadeOutLevel + (1 - fadeOutLevel);
        }

        // Fade-in phase
        float t = (nowMs - startTimeMs) / (float) fadeInMs;
        float progress = t;
        progress = MathUtils.clamp(progress, 0f, 1f);
        return 0.5f * progress;
    }
}
