/*
 * Decides which audio peak levels are worth logging: at most eight reports, each at least four
 * times the last reported peak.
 */
package com.ixlezo.accessimind.translation;

final class PcmSignalTrace {
    private int reportedPeak;
    private int reports;

    /**
     * For example, a first peak of 100 is reported, after which only 400 or more is; zero or
     * negative peaks never are.
     */
    public boolean observe(int peak) {
        if (peak <= 0 || reports >= 8) {
            return false;
        }
        if (reportedPeak > 0 && peak < reportedPeak * 4) {
            return false;
        }
        reportedPeak = peak;
        reports++;
        return true;
    }
}
