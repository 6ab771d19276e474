package com.vivo.speechsdk.module.api.record;

/**
 * An audio source of the Record module: the microphone (AudioRecorder) or a file or asset played
 * in as if recorded.
 */
public interface IRecord {

    /**
     * @return 0 on success, else an error code
     */
    int init();

    boolean isInit();

    int start(RecordListener listener);

    void stop();

    void release();

    void setRecordBufferSize(int bufferSize);

    /**
     * @param interval ms of audio per onRecord call
     */
    void setRecordInterval(int interval);
}
