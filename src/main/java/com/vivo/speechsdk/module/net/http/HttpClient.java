package com.vivo.speechsdk.module.net.http;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.gc2;
import unnamed.hr;
import unnamed.j62;
import unnamed.lr1;
import unnamed.ob2;
import unnamed.pr;

/**
 * currentCall holds only the most recent request. pendingCalls maps each Req to its call so that
 * one request can be cancelled on its own.
 */
public class HttpClient implements IHttp {

    private static final String TAG = "HttpClient";
    /**
     * 网络连接客户端
     */
    private lr1 client;

    private hr currentCall = null;

    private Map<Req, hr> pendingCalls = new ConcurrentHashMap<>();

    public HttpClient(lr1 client) {
        this.client = client;
    }

    /**
     * 取消某一个任务
     *
     * @param req 任务实体
     */
    @Override
    public void cancel(Req req) {
        // An unknown Req gives null, and cancelCall ignores null.
        hr call = pendingCalls.get(req);
        cancelCall(call);
    }

    /**
     * 同步请求
     *
     * @param req 请求实体
     * @return
     */
    @Override
    public Resp request(Req req) {
        // Any failure is logged and yields null rather than an exception.
        try {
            ob2 request2 = HttpHelper.buildRequest(req);
            currentCall = new j62(client, request2, false);
            pendingCalls.put(req, currentCall);
            gc2 response = ((j62) currentCall).f();
            return HttpHelper.toResponse(req, response);
        } catch (Exception e) {
            LogUtil.e(TAG, "request failed | " + e.getMessage());
        }

        return null;
    }

    @Override
    public void request(final Req req, final Callback callback) {
        // With a null client this does nothing, and the callback is never invoked.
        if (null != client) {
            ob2 request2 = HttpHelper.buildRequest(req);
            currentCall = new j62(client, request2, false);
            pendingCalls.put(req, currentCall);
            ((j62) currentCall).e(new pr() {
                @Override
                public void onFailure(hr call, IOException e) {
                    // The entry is removed before notifying, so a cancel(req) from inside the
                    // callback finds no call.
                    pendingCalls.remove(req);
                    if (null != callback) {
                        // Failures always report code 0.
                        callback.onFailure(req, 0, e.getMessage());
                    }
                }

                @Override
                public void onResponse(hr call, gc2 response) {
                    pendingCalls.remove(req);
                    if (null != callback) {
                        callback.onResponse(req, HttpHelper.toResponse(req, response));
                    }
                }
            });
        }
    }

    /**
     * 取消调用
     */
    @Override
    public void cancel() {
        // This cancels only the latest call; earlier ones keep running.
        cancelCall(currentCall);
        currentCall = null;
    }

    /**
     * 取消调用
     *
     * @param call 调用实体
     */
    private void cancelCall(hr call) {
        if (null != call) {
            if (!((j62) call).t) {
                LogUtil.d(TAG, "cancel");
                ((j62) call).d();
            }
        }
    }
}
