package com.vivo.speechsdk.module.api.net;

/**
 * HTTP client of the Net module.
 */
public interface IHttp {

    /**
     * Blocking request; null when it failed.
     */
    Resp request(Req req);

    void request(Req req, Callback callback);

    /**
     * Cancels the latest request.
     */
    void cancel();

    void cancel(Req req);
}
