/*
 * Chooses how a clock announcement is delivered, picks its text by style and decides whether a
 * given minute should trigger one. The static feedback and format helpers depend only on their
 * arguments. The due method remembers the last minute slot it fired for, per instance, so each
 * caller that wants its own once-per-minute limit needs its own instance.
 */
package com.ixlezo.accessimindsdk.announcements;

import unnamed.Preconditions3;
import unnamed.StringUtils3;

/** Minute-precision clock announcement scheduling and feedback selection. */
public final class ClockAnnouncementPolicy {
    public static final class Feedback {
        public final boolean speech, sound, vibration;
        private Feedback(boolean s, boolean c, boolean v) {
            speech=s; sound=c; vibration=v;
        }
    }

    /**
     * Without a configured sound, speech alone is used whatever the mode is; an unknown or null
     * mode also falls back to speech only.
     */
    public static Feedback feedback(String mode, boolean soundConfigured) {
        if (!soundConfigured) return new Feedback(true, false, false);
        if ("chime_only".equals(mode)) return new Feedback(false, true, false);
        if ("vibrate_only".equals(mode)) return new Feedback(false, false, true);
        if ("chime_and_speech".equals(mode)) return new Feedback(true, true, false);
        if ("all".equals(mode)) return new Feedback(true, true, true);
        return new Feedback(true, false, false);
    }

    /**
     * Any other style, including null, returns the compact form.
     */
    public static String format(String style, String time, String date, String compact) {
        if ("simple".equals(style)) return time;
        if ("verbose".equals(style)) return StringUtils3.concat(date, ", ", time);
        return compact;
    }

    /**
     * Long.MIN_VALUE marks that nothing has fired yet, because dividing any long by 60000 never
     * yields it.
     */
    private long lastSlot = Long.MIN_VALUE;

    public boolean due(long epochMillis, int minute, int intervalMinutes) {
        if (minute < 0 || minute > 59) { Preconditions3.checkArgument("minute"); return false; }
        // Only intervals that divide the hour evenly are accepted; any other value never fires.
        if (intervalMinutes != 1 && intervalMinutes != 5 && intervalMinutes != 10
                && intervalMinutes != 15 && intervalMinutes != 30 && intervalMinutes != 60) return false;
        // One announcement per wall-clock minute at most.
        long slot = epochMillis / 60000L;
        // The minute argument and the slot from epochMillis are not checked against each other.
        // Example: with an interval of 15, minutes 0, 15, 30 and 45 fire, and a second call within
        // the same 60000 ms slot returns false.
        if (minute % intervalMinutes != 0 || slot == lastSlot) return false;
        lastSlot = slot;
        return true;
    }
}
