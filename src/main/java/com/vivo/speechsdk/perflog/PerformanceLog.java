/*
 * Measures wall-clock durations for named steps when enabled. startTimer records the current time
 * under the message joined with an index, and stopTimer removes that entry and logs the elapsed
 * milliseconds. The other methods are shortcuts that use index 0. Both core methods are
 * synchronized on the class, so calls from several threads do not interleave on the shared map and
 * list.
 */
package com.vivo.speechsdk.perflog;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>类名称：com.vivo.speechsdk.perflog.PerformanceLog</p>
 * <p>类描述：性能统计</p>
 */
public class PerformanceLog {
    private static final String TAG = "PerformanceLog";
    private static HashMap<String, Long> startTimes = new HashMap<>();
    /**
     * Holds messages started with flag set; any later start for them is skipped, so that step is
     * timed only once.
     */
    private static ArrayList<String> loggedOnce = new ArrayList<>();
    private static boolean enabled = false;

    public static long stopTimerDefault(String msg) {
        if (!enabled) {
            return 0;
        }
        return stopTimer(msg, 0);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void stopTimerQuiet(String msg) {
        if (!enabled) {
            return;
        }
        stopTimerAt(msg, 0);
    }

    public static synchronized long stopTimer(String msg, int index) {
        if (!enabled) {
            return 0;
        }
        long duration = 0;
        String prefix = msg + index;
        // Stopping without a matching start returns 0 and logs nothing. For example, a start at
        // 1000 ms and a stop at 1250 ms logs msg=250ms.
        if (startTimes.containsKey(prefix)) {
            long startTime = startTimes.remove(prefix);
            duration = System.currentTimeMillis() - startTime;
            LogUtil.w(TAG, msg + "=" + duration + "ms");
        }
        return duration;
    }

    public static void startTimerDefault(String msg) {
        if (!enabled) {
            return;
        }
        startTimerFlag(msg, false);
    }

    public static void stopTimerAt(String msg, int index) {
        if (!enabled) {
            return;
        }
        stopTimer(msg, index);
    }

    public static void startTimerFlag(String msg, boolean flag) {
        if (!enabled) {
            return;
        }
        startTimer(msg, flag, 0);
    }

    public static synchronized void startTimer(String msg, boolean flag, int index) {
        if (!enabled) {
            return;
        }
        if (loggedOnce.contains(msg)) {
            return;
        }
        if (flag) {
            loggedOnce.add(msg);
        }
        startTimes.put(msg + String.valueOf(index), System.currentTimeMillis());
    }
}
