package com.vivo.speechsdk.module.api.session;

/**
 * Outcome of a hot word upload, for tracking. The two stats read "name,nick,mark".
 */
public class HotwordInfo {

    public String engineName;

    public int mError;

    public String mMessage;

    public String mStrMaxLength;

    public String mOutstripLimitedNum;
}
