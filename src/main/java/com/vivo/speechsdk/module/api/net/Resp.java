/*
 * Holds an HTTP response: status code, message, headers, body and the Req it answers. It is built
 * through Builder, and newBuilder() copies its fields back into a Builder, sharing the same header
 * map and body. close() delegates to the body.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger5;

/**
 * @summary : HTTP响应结果
 */
public class Resp {

    final Req mRequest;
    final int mCode;
    final String mMessage;
    final Map<String, String> mHeaders;
    final RespBody mBody;

    public Resp(Builder builder) {
        mRequest = builder.mRequest;
        mCode = builder.mCode;
        mMessage = builder.mMessage;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
    }

    public int code() {
        return mCode;
    }

    public String message() {
        return mMessage;
    }

    public String header(String key) {
        return this.header(key, null);
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public RespBody body() {
        return mBody;
    }

    public Req request() {
        return mRequest;
    }

    public boolean isSuccessful() {
        // Only codes 200..299 count as success. For example, 204 is true, 304 is false, and the
        // builder default of -1 is false.
        return mCode >= 200 && mCode < 300;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public String header(String key, String defaultValue) {
        // A missing key and a key mapped to null both return defaultValue. If
        // Builder.headers(null) was used, the lookup throws NullPointerException.
        String result = mHeaders.get(key);
        return result != null ? result : defaultValue;
    }

    /**
     * Closing passes to RespBody.close(). A response without a body only logs.
     */
    public void close() {
        if (mBody != null) {
            mBody.close();
        } else {
            Logger5.log("response is not eligible for a body and must not be closed");
        }

    }

    public static class Builder {

        Req mRequest;
        /**
         * The code starts at -1, so a response built without calling code() is never successful.
         */
        int mCode = -1;
        String mMessage;
        Map<String, String> mHeaders;
        RespBody mBody;

        public Builder() {
            this.mHeaders = new HashMap<String, String>();
        }

        public Builder(Resp response) {
            this.mRequest = response.mRequest;
            this.mCode = response.mCode;
            this.mMessage = response.mMessage;
            this.mHeaders = response.mHeaders;
            this.mBody = response.mBody;
        }

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Builder body(RespBody body) {
            this.mBody = body;
            return this;
        }

        public Resp build() {
            return new Resp(this);
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder header(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        /**
         * This replaces the whole map, whereas header() and addHeader() edit the current one.
         */
        public Builder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder removeHeader(String key) {
            mHeaders.remove(key);
            return this;
        }

        public Builder request(Req request) {
            this.mRequest = request;
            return this;
        }
    }

}
