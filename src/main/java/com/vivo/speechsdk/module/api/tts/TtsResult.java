package com.vivo.speechsdk.module.api.tts;

/**
 * One parsed synthesis frame: error fields and session id, and for a good frame its audio and
 * text position.
 */
public class TtsResult {

    private final String errorMsg;
    private final int errorCode;
    private final String sid;
    private int offset;
    private int total;
    private int slice;
    private int status;
    private String ver;
    private byte[] audio;
    private int audioLength;

    public TtsResult(String errorMsg, int errorCode, String sid) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.sid = sid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSlice(int slice) {
        this.slice = slice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }
}
