package com.ixlezo.accessimindsdk.announcements;

/**
 * Decides which battery change is announced: the charger connecting or disconnecting, the full
 * target, the low warning and level steps. Full and low are announced once each until the level
 * or the plug state leaves them again.
 */
public final class BatteryAnnouncementPolicy {
    public enum Kind { POWER_CONNECTED, POWER_DISCONNECTED, FULL, LOW, STEP }

    public static final class Options {
        public final boolean detailed, power, powerFeedback, full, lowEnabled, lowSound, steps;
        public final int lowLevel, fullLevel, step;

        public Options(boolean detailed, boolean power, boolean powerFeedback, boolean full,
                       boolean lowEnabled, boolean lowSound, boolean steps,
                       int lowLevel, int fullLevel, int step) {
            this.detailed = detailed;
            this.power = power;
            this.powerFeedback = powerFeedback;
            this.full = full;
            this.lowEnabled = lowEnabled;
            this.lowSound = lowSound;
            this.steps = steps;
            this.lowLevel = lowLevel;
            this.fullLevel = fullLevel;
            // A step below 1 would announce every reading, so it counts as 1.
            this.step = Math.max(1, step);
        }
    }

    public static final class Decision {
        public final Kind kind;
        public final boolean speak, feedback;

        Decision(Kind kind, boolean speak, boolean feedback) {
            this.kind = kind;
            this.speak = speak;
            this.feedback = feedback;
        }
    }

    /** Null until the first reading, so the first reading never counts as a plug change. */
    private Boolean lastPlugged;
    private int lastStep = -1;
    private boolean fullAnnounced;
    private boolean lowAnnounced;

    /**
     * Records the reading and returns what to announce for it, or null. The state is kept even
     * when detailed announcements are off, so turning them on does not announce old changes.
     */
    public Decision changed(int level, int scale, boolean plugged, Options options) {
        int percent = Math.round(level * 100f / scale);
        boolean plugChanged = lastPlugged != null && lastPlugged != plugged;
        lastPlugged = plugged;
        // Full is armed again once the charger is gone or the level falls under the target, low
        // once the charger is back or the level rises over the warning.
        if (!plugged || percent < options.fullLevel) fullAnnounced = false;
        if (plugged || percent > options.lowLevel) lowAnnounced = false;
        int stepIndex = percent / options.step;
        boolean stepChanged = lastStep >= 0 && stepIndex != lastStep;
        lastStep = stepIndex;
        if (!options.detailed) return null;
        if (plugChanged) {
            if (!options.power && !options.powerFeedback) return null;
            return new Decision(plugged ? Kind.POWER_CONNECTED : Kind.POWER_DISCONNECTED,
                    options.power, options.powerFeedback);
        }
        if (plugged && options.full && !fullAnnounced && percent >= options.fullLevel) {
            fullAnnounced = true;
            return new Decision(Kind.FULL, true, options.powerFeedback);
        }
        if (!plugged && options.lowEnabled && !lowAnnounced && percent <= options.lowLevel) {
            lowAnnounced = true;
            return new Decision(Kind.LOW, true, options.lowSound);
        }
        if (options.steps && stepChanged) return new Decision(Kind.STEP, true, false);
        return null;
    }
}
