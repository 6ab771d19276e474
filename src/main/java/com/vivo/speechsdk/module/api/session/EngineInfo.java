package com.vivo.speechsdk.module.api.session;

/**
 * What an engine's init reports to the session collector (event 12, completed by event 13) for
 * tracking.
 */
public class EngineInfo {

    /**
     * Engine mode, e.g. 1 online TTS.
     */
    public int ent;

    public String engine_id;

    public String bizName;

    /**
     * Module name ("tts", "asr") and the SDK version.
     */
    public String mdName;

    public String mdVersion;

    public String mPkg;

    public long initStartTime;

    public long initEndTime;

    public int errorCode;
}
