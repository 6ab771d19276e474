package com.vivo.speechsdk.module.api.net;

/**
 * Result of an asynchronous IHttp request.
 */
public interface Callback {

    void onFailure(Req req, int errCode, String msg);

    void onResponse(Req req, Resp resp);
}
