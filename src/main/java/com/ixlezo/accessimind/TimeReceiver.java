/*
 * Logs the current time, formatted as 24-hour hours and minutes, each time a broadcast arrives;
 * the intent's contents are ignored.
 */
package com.ixlezo.accessimind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Broadcast receiver that logs the current time.
 */
public class TimeReceiver extends BroadcastReceiver {

    private final AccessiMindAccessibilityService accessibilityService;

    public TimeReceiver(AccessiMindAccessibilityService accessibilityService) {
        this.accessibilityService = accessibilityService;
    }

    /**
     * The locale is fixed once, when the class loads.
     */
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH点mm分", Locale.getDefault());

    @Override
    public void onReceive(Context context, Intent intent) {
        // For example, 9:05 in the morning is logged as "09点05分".
        Log.i("TimeReceiver", timeFormat.format(new Date()));
    }
}
