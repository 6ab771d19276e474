/*
 * Start-rate record of one plug-in: the start of its current one-minute window, its starts in
 * that window and its last start, as uptime milliseconds; -1 means none yet.
 */
package unnamed;

public final class TimingRecord {
    public long windowStart;
    public int startCount = 0;
    public long lastStart;
}
