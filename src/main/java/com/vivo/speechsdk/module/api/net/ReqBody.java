/*
 * Holds a request payload as a content type plus one payload source: a string, a file or a byte
 * array. Each constructor sets only its own source and leaves the other payload fields null. All
 * fields are public and mutable.
 */
package com.vivo.speechsdk.module.api.net;

import java.io.File;

public class ReqBody {
    public String mContentType;
    public String mContent;
    public File mContentFile;
    public byte[] mContentByte;

    /**
     * Sets only the content type and leaves every payload field null. ReqMultiBody builds on this
     * constructor.
     */
    public ReqBody(String contentType) {
        this.mContentType = contentType;
    }

    public ReqBody(String contentType, String content) {
        this.mContentType = contentType;
        this.mContent = content;
    }

    public ReqBody(String contentType, File file) {
        this.mContentType = contentType;
        this.mContentFile = file;
    }

    public ReqBody(String contentType, byte[] content) {
        this.mContentType = contentType;
        this.mContentByte = content;
    }

}
