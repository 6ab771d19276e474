package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * One recognition service (ASROnline module: OnlineASRService, AsrOnlineService).
 */
public interface IASRService {

    /**
     * @return 0 on success, else an error code
     */
    int init(Bundle params, ASRServiceListener listener);

    boolean isInit();

    int start(Bundle params);

    /**
     * Audio of the running session.
     */
    void feedAudioData(byte[] data, int size);

    /**
     * Ends the audio and waits for the last result.
     */
    void stop();

    /**
     * Drops the session without a result.
     */
    void cancel();

    void destroy();

    void action(int action, Bundle params);

    void updateHotWord(Bundle params, UpdateHotwordListener listener);
}
