/*
 * Pairs a Clock with a map of per-key DelayBounds, computes delays from them, and gives value
 * equality over both parts.
 */
package unnamed;

import java.util.HashMap;

public final class SchedulerConfig {

    public final Clock clock;

    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    public final long computeDelay(TaskKey key, long wakeTime, int count) {
        // delta is how far wakeTime lies ahead of now. The key must be present in values, or
        // reading bounds.base throws NullPointerException.
        long delta = wakeTime - this.clock.getTime();
        DelayBounds bounds = (DelayBounds) this.values.get(key);
        long base = bounds.base;
        long j;
        if (base > 1) {
            j = base;
        } else {
            j = 2;
        }
        int exp = count - 1;
        // For base 1000 and count 2, ln 10000 / ln 1000 is about 1.33, so the delay is about 1000
        // * 3 * 1.33, roughly 4000 after the long cast truncates. With count 1 the log is of zero,
        // the ratio is -0.0 and the factor stays 1.
        double cappedExp = Math.max(1.0, Math.log(10000.0) / Math.log(j * exp));
        long cappedVal = (long) (base * Math.pow(3.0, exp) * cappedExp);
        // The result is never below delta and never above bounds.cap; when the two conflict, cap
        // wins.
        return Math.min(Math.max(cappedVal, delta), bounds.cap);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SchedulerConfig)) return false;
        SchedulerConfig other = (SchedulerConfig) obj;
        if (!this.clock.equals(other.clock)) return false;
        return this.values.equals(other.values);
    }

    @Override
    public final int hashCode() {
        int h = (this.clock.hashCode() ^ 1000003) * 1000003;
        return this.values.hashCode() ^ h;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SchedulerConfig{clock=");
        sb.append(this.clock);
        sb.append(", values=");
        sb.append(this.values);
        sb.append("}");
        return sb.toString();
    }
}
