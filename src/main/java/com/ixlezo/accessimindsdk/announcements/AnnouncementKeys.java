/*
 * Holds fixed preference key names under the "accessimind.announcements." namespace, plus legacy,
 * which forms a key in the older "accessimind.updates." namespace from a suffix.
 */
package com.ixlezo.accessimindsdk.announcements;

import unnamed.StringUtils3;

/** Per-announcement preference keys. */
public final class AnnouncementKeys {
    public static final String CHAT_PACKAGES = "accessimind.announcements.chat.packages";
    public static final String NOTIFICATION_DETAILED = "accessimind.announcements.notification.detailed";
    public static final String CHAT_DETAILED = "accessimind.announcements.chat.detailed";
    public static final String CLOCK_DETAILED = "accessimind.announcements.clock.detailed";
    public static final String BATTERY_DETAILED = "accessimind.announcements.battery.detailed";
    public static final String BATTERY_ENABLED = "accessimind.announcements.battery.enabled";

    private AnnouncementKeys() {
    }

    /** Returns the legacy preference key for the given suffix. */
    public static String legacy(String suffix) {
        // Uses the same prefix and the same call as AnnouncementSharedPreferences.key, so
        // legacy("quiet") gives the key that its quiet-hours check reads.
        return StringUtils3.concat("accessimind.updates.", suffix);
    }
}
