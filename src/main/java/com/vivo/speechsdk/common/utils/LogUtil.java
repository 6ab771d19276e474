package com.vivo.speechsdk.common.utils;

/**
 * Static log entry of the SDK. Every call goes to one shared Logger, so the tag prefix and the
 * level set here (setTag, setLogValue) are the ones all of the SDK logs with.
 */
public class LogUtil {

    private static final ILog sLog = new Logger();

    public static boolean isPrivateLog() {
        return sLog.isPrivateLog();
    }

    public static void setTag(String tag) {
        sLog.setTag(tag);
    }

    public static void setLogValue(int logValue) {
        sLog.setLogValue(logValue);
    }

    public static void v(String tag, String msg) {
        sLog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        sLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        sLog.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        sLog.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        sLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sLog.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        sLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sLog.e(tag, msg, tr);
    }
}
