/*
 * Reads settings stored under the "accessimind.updates." prefix and decides whether quiet hours
 * apply at a given instant.
 */
package com.ixlezo.accessimindsdk.announcements;

import android.content.SharedPreferences;

import java.util.Calendar;

import unnamed.StringUtils3;

/** Small helpers around the announcement preference namespace. */
public final class AnnouncementSharedPreferences {
    public static final String PREFIX = "accessimind.updates.";

    private AnnouncementSharedPreferences() {
    }

    public static String key(String suffix) {
        return StringUtils3.concat(PREFIX, suffix);
    }

    public static boolean enabled(SharedPreferences preferences, String suffix, boolean fallback) {
        return preferences.getBoolean(key(suffix), fallback);
    }

    public static int number(SharedPreferences preferences, String suffix, int fallback) {
        // Any stored value whose text parses as an int is accepted: "7" or Integer 7 gives 7,
        // while "7.5", true or a missing key give the fallback.
        Object value = preferences.getAll().get(key(suffix));
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Returns {@code true} when quiet hours are enabled and contain the given instant; the period may
     * cross midnight, and equal start and end cover the whole day.
     */
    public static boolean quiet(SharedPreferences preferences, long nowMillis) {
        if (!enabled(preferences, "quiet", false)) {
            return false;
        }
        // Calendar.getInstance uses the device's default time zone, so the same instant can fall
        // inside or outside quiet hours depending on that zone.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        int currentMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // floorMod wraps out-of-range values, e.g. hour 25 becomes 1 and -1 becomes 23; the
        // defaults give 22:00 to 08:00.
        int start = Math.floorMod(number(preferences, "quiet_start", 22), 24) * 60
                + Math.floorMod(number(preferences, "quiet_start_minute", 0), 60);
        int end = Math.floorMod(number(preferences, "quiet_end", 8), 24) * 60
                + Math.floorMod(number(preferences, "quiet_end_minute", 0), 60);
        if (start == end) {
            return true;
        }
        // The window is half-open: with 22:00 to 08:00, start 1320 exceeds end 480, so 23:30
        // (1410) and 07:59 (479) are quiet while 08:00 and 12:00 are not.
        return start < end
                ? currentMinutes >= start && currentMinutes < end
                : currentMinutes >= start || currentMinutes < end;
    }
}
