/*
 * Collects timing samples in microseconds from the elapsed-realtime clock, tracking a count and
 * min/max per window. start() marks a begin time that close() turns into a sample via
 * recordElapsed; record() also accepts samples directly. A window ends after 500 samples or when
 * at least a second passes between samples, and every 50th sample triggers FontRequestConfig.s().
 */
package unnamed;

import android.os.SystemClock;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;

public class FrameTimer implements Closeable {
    public static final HashMap registry = new HashMap<>();
    public int count;
    public long startTime;
    public long lastTime;
    /**
     * Start at the int extremes so the first sample replaces both; stored as long.
     */
    public long minValue = Integer.MAX_VALUE;
    public long maxValue = Integer.MIN_VALUE;

    public FrameTimer(String tag) {}

    public void start() {
        startTime = SystemClock.elapsedRealtimeNanos() / 1000;
    }

    @Override
    public void close() {
        // A startTime of 0 means start() was not called, so no sample is taken and a warning is
        // logged instead.
        if (startTime != 0) {
            recordElapsed(startTime);
        } else {
            Logger5.s("Did you forget to call start()?");
        }
    }

    public void record(long elapsedMicros) {
        long now = SystemClock.elapsedRealtimeNanos() / 1000;

        // Reset numbers if there's a significant gap between calls
        if (lastTime != 0 && (now - lastTime) >= 1000000) {
            count = 0;
            startTime = 0;
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;
        }

        lastTime = now;
        count += 1;
        minValue = Math.min(minValue, elapsedMicros);
        maxValue = Math.max(maxValue, elapsedMicros);

        // Samples 50, 100, ... 450 reach this call; sample 500 reaches it too, just before the
        // reset below.
        if ((count % 50) == 0) {
            Locale locale = Locale.US;
            FontRequestConfig.s();
        }

        // After this reset the next sample counts as 1, so a window holds at most 500 samples.
        if ((count % 500) == 0) {
            count = 0;
            startTime = 0;
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;
        }
    }

    public void recordElapsed(long startTimeMicros) {
        long nowMicros = SystemClock.elapsedRealtimeNanos() / 1000;
        long elapsed = nowMicros - startTimeMicros;
        record(elapsed);
    }
}
