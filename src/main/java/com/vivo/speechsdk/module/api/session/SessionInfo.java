package com.vivo.speechsdk.module.api.session;

/**
 * Request id and speaker of one TTS session, reported at its start.
 */
public class SessionInfo {

    public String mRequestId;

    public String mSpeaker;
}
