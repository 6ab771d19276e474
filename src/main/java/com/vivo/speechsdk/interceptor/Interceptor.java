package com.vivo.speechsdk.interceptor;

/**
 * One link of an interceptor chain (RealInterceptorChain). It handles an event and may pass it on
 * through the chain it is given.
 */
public interface Interceptor<T> {

    void intercept(Chain<T> chain, int code, T data, int param0, int param1);

    /**
     * The rest of the chain after an interceptor.
     */
    interface Chain<T> {

        void process(int code, T data, int param0, int param1);
    }
}
