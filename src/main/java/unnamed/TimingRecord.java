/*
 * Mutable holder of a maximum, an accumulated time in nanoseconds and a count.
 */
package unnamed;

public final class TimingRecord {
    public long maxNanos;
    public long elapsedNanos = 0;
    public int count = 0;
}
