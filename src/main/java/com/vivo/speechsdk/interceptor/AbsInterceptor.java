/*
 * Base class for one step in an interceptor chain. intercept records the next link of the chain
 * and calls the subclass's handle, which passes work on with proceedToChain or dispatch. It can
 * also post events to the Handler set when the interceptor is added to a chain, with param0 and
 * param1 as the message's arg1 and arg2.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;
import android.os.Handler;

/**
 * <p>类名称：com.vivo.speechsdk.interceptor.AbsInterceptor</p>
 * <p>类描述：拦截器基类</p>
 */
public abstract class AbsInterceptor<T> implements Interceptor<T> {
    private static final String TAG = "AbsInterceptor";
    protected Bundle params;
    private Chain<T> chain;
    private Handler handler;

    public String intToString(int n) {
        return n + "";
    }

    public void proceedToChain(int code, T data, int param0, int param1) {
        // Valid only after intercept has stored the next link.
        chain.process(code, data, param0, param1);
    }

    public void sendCode(int event) {
        sendEvent(event, 0);
    }

    public void sendEvent(int event, int param0) {
        sendEventWithArg(event, param0, 0);
    }

    public void sendEventWithArg(int event, int param0, int param1) {
        sendMessage(event, param0, param1, null);
    }

    public void sendMessage(int event, int param0, int param1, Object data) {
        handler.obtainMessage(event, param0, param1, data).sendToTarget();
    }

    public abstract void handle(int code, T data, int param0, int param1);

    public void dispatch(int code, T data) {
        proceedToChain(code, data, 0, 0);
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void intercept(Chain<T> chain, int code, T data, int param0, int param1) {
        this.chain = chain;
        handle(code, data, param0, param1);
    }
}
