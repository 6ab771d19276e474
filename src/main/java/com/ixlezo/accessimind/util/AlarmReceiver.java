/*
 * Handles an alarm broadcast by asking the running ClockService, if there is one, to schedule its
 * next alarm, then logs the current time.
 */
package com.ixlezo.accessimind.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlezo.accessimind.ClockService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH\u70b9mm\u5206", Locale.getDefault());

    @Override
    public void onReceive(Context context, Intent intent) {
        ClockService rs = ClockService.getActiveService();
        // When getActiveService returns null, nothing is rescheduled and only the log line is
        // written.
        if (rs != null) {
            rs.scheduleNextAlarm();
        }

        Log.i("AlarmReceiver", new Date().toString());
    }

}
