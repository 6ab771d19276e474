package com.vivo.speechsdk.interceptor;

/**
 * Told when an event enters a RealInterceptorChain and when it has passed every interceptor.
 */
public interface InterceptorCallback {

    void onStart(int code);

    void onFinish(int code);
}
