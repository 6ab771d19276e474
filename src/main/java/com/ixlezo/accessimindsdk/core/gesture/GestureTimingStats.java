package com.ixlezo.accessimindsdk.core.gesture;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Tracks duration samples, their sums and their distribution over
 * logarithmic bins.
 */
public final class GestureTimingStats
{
    /**
     * The number of times recordStart() was called.
     */
    private long startCount;

    /**
     * Total number of samples recorded.
     */
    private long sampleCount;

    /**
     * Durations of samples stored in separate bins by their logarithm order
     * base 2. The underlying list is extended as needed.
     * <p>
     * <p>Bin storing duration samples in the range [1, 2[ is at index 1.
     * <p>Bin storing duration samples shorter than 1 is at index 0.
     */
    ArrayList<AtomicLong> buckets;


    /**
     * Accumulates the individual sample durations.
     */
    private long totalDuration;

    /**
     * Accumulates the squares of the individual sample durations.
     */
    private long sumOfSquares;

    /**
     * Durations recorded since the last reset.
     */
    private final Queue<Long> recentDurations;

    public GestureTimingStats()
    {
        buckets = new ArrayList<AtomicLong>();
        recentDurations = new ArrayDeque<>(300);

        this.reset();
    }

    /**
     * @param v the value to calculate logarithm order of base 2 for.
     * @return the logarithm order of base 2 or -1 for values <1.
     */
    public static int floorLog2(final long v)
    {
        // Starts at -1 so zero and negative values, which skip the loop, yield -1; e.g. 5 shifts
        // through 5, 2, 1, giving 2.
        long logarithmOrder = -1;
        for (long value = v; value > 0; value >>= 1)
        {
            ++logarithmOrder;
        }
        return (int) logarithmOrder;
    }

    /**
     * Reset the internal state. Thread-safe.
     */
    public synchronized void reset()
    {
        startCount = 0;
        sampleCount = 0;
        totalDuration = 0L;
        sumOfSquares = 0L;
        buckets.clear();
        recentDurations.clear();
    }

    /**
     * Records a duration sample. Thread-safe.
     *
     * @param duration gesture duration.
     */
    public synchronized void record(final long duration)
    {
        ++sampleCount;

        totalDuration += duration;

        // The square wraps silently for durations above about 3.04 billion.
        sumOfSquares += (duration * duration);

        int bucketIndex = bucketIndex(duration);

        // Pads with zero counters up to the index so get() below cannot go out of range.
        if (buckets.size() < bucketIndex + 1)
        {
            buckets.ensureCapacity(bucketIndex + 1);
            while (buckets.size() <= bucketIndex)
            {
                buckets.add(new AtomicLong(0));
            }
        }

        // Read-then-set is not atomic by itself; it relies on the method being synchronized.
        buckets.get(bucketIndex).set(buckets.get(bucketIndex).get() + 1);

        // Grows until reset(); 300 is only the initial capacity.
        recentDurations.add(duration);
    }

    public synchronized void recordStart()
    {
        ++startCount;
    }

    public int bucketIndex(final long duration)
    {
        // The +1 puts durations below 1 in bin 0; e.g. 5 gives 2 + 1 = 3, the bin for [4, 8[.
        return floorLog2(duration) + 1;
    }
}
