/*
 * Runs a list of interceptors in order by creating one link per step. process at a given index
 * calls that interceptor with a new link for index plus one, and the interceptor continues the run
 * by calling process on the link it receives. The callback gets onStart when the first link starts
 * and onFinish when a link past the last interceptor is reached.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;
import android.os.Handler;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>类名称：com.vivo.speechsdk.interceptor.RealInterceptorChain</p>
 * <p>类描述：拦截器链</p>
 */
public class RealInterceptorChain<T> implements Interceptor.Chain<T> {
    private static final String TAG = "RealInterceptorChain";
    private final List<Interceptor<T>> interceptors;
    private final Handler handler;
    private final Bundle params;
    private final int index;
    private InterceptorCallback callback;

    public RealInterceptorChain(Handler handler, Bundle params) {
        this(new ArrayList<Interceptor<T>>(), handler, params, 0);
    }

    public RealInterceptorChain(List<Interceptor<T>> interceptors, int index) {
        this(interceptors, null, null, index);
    }

    public RealInterceptorChain(List<Interceptor<T>> interceptors,
        Handler handler, Bundle params,
        int index) {
        this.handler = handler;
        this.params = params;
        this.index = index;
        this.interceptors = interceptors;
    }

    @Override
    public void process(int code, T data, int param0, int param1) {
        if (index < interceptors.size()) {
            if (index == 0 && callback != null) {
                callback.onStart(code);
            }
            Interceptor<T> interceptor = interceptors.get(index);
            // Later links pass null params because each interceptor already got the params when it
            // was added; the handler and callback travel with each link.
            RealInterceptorChain<T> next = new RealInterceptorChain<>(interceptors, handler, null,
                index + 1);
            next.setCallback(callback);
            interceptor.intercept(next, code, data, param0, param1);
        } else {
            LogUtil.v(TAG, "fireProcess last interceptor");
            if (callback != null) {
                callback.onFinish(code);
            }
        }
    }

    public void finish(int code) {
        // On a link past the end this only reports onFinish; on the first link it starts the chain
        // again with null data.
        process(code, null, 0, 0);
    }

    public List<Interceptor<T>> getInterceptors() {
        return interceptors;
    }

    public void addInterceptor(AbsInterceptor<T> interceptor) {
        interceptor.setHandler(handler);
        interceptor.setParams(params);
        interceptors.add(interceptor);
    }

    public void setCallback(InterceptorCallback callback) {
        this.callback = callback;
    }
}
