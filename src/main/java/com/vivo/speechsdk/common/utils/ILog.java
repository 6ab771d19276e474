package com.vivo.speechsdk.common.utils;

/**
 * Log output of the SDK. Logger is the implementation; LogUtil and LoggerManager hand it out.
 */
public interface ILog {

    boolean isPrivateLog();

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void printPrivate(String tag, String... msg);

    void setTag(String tag);

    void setLogValue(int logValue);
}
