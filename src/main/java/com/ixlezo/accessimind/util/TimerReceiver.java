package com.ixlezo.accessimind.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlezo.accessimind.TimerService;

import java.util.Date;

/**
 * Receives the alarm that TimerService sets for its next run (when it does not use the Lua
 * timer) and lets the running TimerService tick, which speaks the elapsed time and sets the next
 * alarm.
 */
public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a running TimerService nothing is rescheduled. The broadcast is only logged.
        TimerService ts = TimerService.getInstance();
        if (ts != null) {
            ts.tick();
        }

        Log.i("TimerReceiver", new Date().toString());
    }

}
