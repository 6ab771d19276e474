/*
 * Carries out IHttp requests over the shared OkHttp client, either blocking or with a callback.
 * Each call in flight is stored in a concurrent map keyed by its Req, so cancel(req) can find it,
 * and the entry is removed when the call ends. The most recent call is also kept in currentCall,
 * which the no-argument cancel() targets.
 */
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClient implements IHttp {

    private static final String TAG = "HttpClient";
    /**
     * 网络连接客户端
     */
    private OkHttpClient client;

    private Call currentCall = null;

    /**
     * A Req that has finished or was never sent is not in the map, so cancel(req) finds null and
     * does nothing.
     */
    private Map<Req, Call> pendingCalls = new ConcurrentHashMap<>();

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 取消某一个任务
     *
     * @param req 任务实体
     */
    @Override
    public void cancel(Req req) {
        Call call = pendingCalls.get(req);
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
        try {
            // Each new request, sync or async, overwrites currentCall, so cancel() reaches only
            // the latest one.
            currentCall = client.newCall(HttpHelper.buildRequest(req));
            pendingCalls.put(req, currentCall);
            Response response = currentCall.execute();
            // Any exception, including one from a cancelled execute, is logged and leads to the
            // null return below.
            return HttpHelper.toResponse(req, response);
        } catch (Exception e) {
            LogUtil.e(TAG, "request failed | " + e.getMessage());
        } finally {
            // The finally block removes the entry whether execute succeeded or threw.
            if (null != req) {
                pendingCalls.remove(req);
            }
        }

        return null;
    }

    @Override
    public void request(final Req req, final Callback callback) {
        // With a null client nothing is enqueued, and the callback is never called.
        if (null != client) {
            currentCall = client.newCall(HttpHelper.buildRequest(req));
            pendingCalls.put(req, currentCall);
            currentCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    pendingCalls.remove(req);
                    if (null != callback) {
                        // Every transport failure is reported with code 0 and the IOException's
                        // message.
                        callback.onFailure(req, 0, e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The entry is removed before the callback runs, so the callback sees the
                    // request as no longer pending.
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
        cancelCall(currentCall);
        // Cleared so that a second cancel() does nothing.
        currentCall = null;
    }

    /**
     * 取消调用
     *
     * @param call 调用实体
     */
    private void cancelCall(Call call) {
        if (null != call) {
            // The isCanceled check skips cancelling again a call that is already cancelled.
            if (!call.isCanceled()) {
                LogUtil.d(TAG, "cancel");
                call.cancel();
            }
        }
    }
}
