/*
 * Asks the AlarmManager whether this app may currently schedule exact alarms and returns that
 * answer.
 */
package com.ixlezo.accessimind;

import android.app.AlarmManager;

public final class AmServiceBridge_ExactAlarms {
    public static boolean canScheduleExactAlarms(AlarmManager alarm) {
        return alarm.canScheduleExactAlarms();
    }
}
