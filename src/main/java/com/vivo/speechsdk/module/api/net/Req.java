/*
 * Describes an outgoing request: its method, URL, body, headers and flags for caching, retry,
 * preload, response type and ping interval. A Req is only created through Builder, and its
 * constructor copies the builder's fields and fills in a default response type. The header map is
 * passed by reference rather than copied, so a Req and the builders around it can share one map.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.HashMap;
import java.util.Map;

public class Req {

    String mMethod;
    String mUrl;
    ReqBody mBody;
    Map<String, String> mHeaders;
    boolean mCacheEnable;
    boolean mRetryEnable;
    boolean mPreload;
    int mRespType;
    int mPingInterval;

    public Req(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        // The builder's map is stored as is. Header changes made through that builder after
        // build() also show up in this Req.
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mCacheEnable = builder.mCacheEnable;
        mRetryEnable = builder.mRetryEnable;
        mRespType = builder.mRespType;
        mPingInterval = builder.mPingInterval;
        mPreload = builder.mPreload;

        // A response type of 0 means unset. A builder that never calls respType() produces a Req
        // whose respType() returns 1004.
        if (mRespType == 0) {
            mRespType = 1004;
        }
    }

    public String url() {
        return mUrl;
    }

    public String method() {
        return mMethod;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public boolean preload() {
        return mPreload;
    }
    /**
     * Returns null for a key that has no header.
     */
    public String header(String key) {
        return mHeaders.get(key);
    }

    public int pingInterval() {
        return mPingInterval;
    }

    public ReqBody body() {
        return mBody;
    }

    public boolean isCacheEnable() {
        return mCacheEnable;
    }

    public boolean isRetryEnable() {
        return mRetryEnable;
    }

    public int respType() {
        return mRespType;
    }

    public static class Builder {

        String mMethod;
        String mUrl;
        ReqBody mBody;
        Map<String, String> mHeaders;
        boolean mCacheEnable;
        boolean mRetryEnable;
        int mRespType;
        int mPingInterval;
        boolean mPreload;

        public Builder() {
            // GET is the default method, and the body stays null until a body-taking method is
            // called.
            this.mMethod = "GET";
            this.mHeaders = new HashMap<String, String>();
        }

        /**
         * The copy keeps the URL, method, body, response type and preload flag. Cache, retry and
         * ping interval fall back to false and 0. It reuses the source Req's header map, so
         * addHeader here also changes the source's headers.
         */
        public Builder(Req request) {
            this.mUrl = request.mUrl;
            this.mMethod = request.mMethod;
            this.mBody = request.mBody;
            this.mHeaders = request.mHeaders;
            this.mRespType = request.mRespType;
            this.mPreload = request.mPreload;
        }

        /**
         * This behaves the same as header(): an existing value for the same key is replaced, not
         * appended.
         */
        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Req build() {
            return new Req(this);
        }

        public Builder cacheEnable(boolean enable) {
            this.mCacheEnable = enable;
            return this;
        }

        public Builder delete(ReqBody body) {
            return this.method("DELETE", body);
        }

        public Builder get() {
            // GET and HEAD reset the body to null. Calling post(body) and then get() therefore
            // drops the body.
            return this.method("GET", null);
        }

        public Builder head() {
            return this.method("HEAD", null);
        }

        public Builder header(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        /**
         * Every method-setting call funnels through here, replacing the method and the body
         * together.
         */
        public Builder method(String method, ReqBody body) {
            this.mMethod = method;
            this.mBody = body;
            return this;
        }

        public Builder patch(ReqBody body) {
            return this.method("PATCH", body);
        }

        public Builder pingInterval(int interval) {
            mPingInterval = interval;
            return this;
        }

        public Builder post(ReqBody body) {
            return this.method("POST", body);
        }

        public Builder preload(boolean preload) {
            this.mPreload = preload;
            return this;
        }

        public Builder put(ReqBody body) {
            return this.method("PUT", body);
        }

        public Builder removeHeader(String key) {
            mHeaders.remove(key);
            return this;
        }

        public Builder respType(int respType) {
            this.mRespType = respType;
            return this;
        }

        public Builder retryEnable(boolean enable) {
            this.mRetryEnable = enable;
            return this;
        }

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

    }

}
