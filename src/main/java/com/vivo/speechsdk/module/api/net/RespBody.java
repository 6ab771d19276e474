/*
 * Carries a response body as a content length, a content type, an optional pre-read string and an
 * InputStream, all fixed when Builder.build() runs. string() returns only the value given to the
 * builder and never reads the stream. close() hands the stream to IoUtil.closeQuietly. The static
 * accessors expose the private fields of one instance to the other class during construction and
 * copying.
 */
package com.vivo.speechsdk.module.api.net;

import com.vivo.speechsdk.common.utils.IoUtil;

import java.io.Closeable;
import java.io.InputStream;

public class RespBody implements Closeable {

    private long mContentLength;
    private String mContentType;
    private String mString;
    private InputStream mByteStream;

    public RespBody(Builder builder) {
        // The constructor reads the builder through its static getters, so each field reflects the
        // builder at the moment build() is called.
        mByteStream = Builder.getByteStream(builder);
        mContentLength = Builder.getContentLength(builder);
        mContentType = Builder.getContentType(builder);
        mString = Builder.getString(builder);
    }

    public static long getContentLength(RespBody respBody) {
        return respBody.mContentLength;
    }
    public static String getContentType(RespBody respBody) {
        return respBody.mContentType;
    }
    public static InputStream getByteStream(RespBody respBody) {
        return respBody.mByteStream;
    }

    public final InputStream byteStream() {
        return mByteStream;
    }

    public long contentLength() {
        return mContentLength;
    }

    public String contentType() {
        return mContentType;
    }

    public String string() {
        return mString;
    }

    @Override
    public void close() {
        // The stream is shared with any builder or body copied from this one, so closing either
        // affects both.
        IoUtil.closeQuietly(mByteStream);
    }

    public static class Builder {

        private long mContentLength;
        private String mContentType;
        private String mString;
        private InputStream mByteStream;

        public Builder() {
        }

        /**
         * The copy takes the length, type and stream but not the string. A body rebuilt from
         * another therefore returns null from string() unless string() is set again on the
         * builder.
         */
        public Builder(RespBody body) {
            this.mContentLength = RespBody.getContentLength(body);
            this.mContentType = RespBody.getContentType(body);
            this.mByteStream = RespBody.getByteStream(body);
        }

        public static String getString(Builder builder) {
            return builder.mString;
        }

        public static String getContentType(Builder builder) {
            return builder.mContentType;
        }

        public static InputStream getByteStream(Builder builder) {
            return builder.mByteStream;
        }

        public static long getContentLength(Builder builder) {
            return builder.mContentLength;
        }

        public RespBody build() {
            return new RespBody(this);
        }

        public Builder byteStream(InputStream byteStream) {
            this.mByteStream = byteStream;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.mContentLength = contentLength;
            return this;
        }

        public Builder contentType(String contentType) {
            this.mContentType = contentType;
            return this;
        }

        public Builder string(String string) {
            this.mString = string;
            return this;
        }
    }

}
