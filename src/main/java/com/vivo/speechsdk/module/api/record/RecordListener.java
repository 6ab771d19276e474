package com.vivo.speechsdk.module.api.record;

import android.os.Bundle;

/**
 * Audio and state of a running IRecord.
 */
public interface RecordListener {

    void onRecordStart();

    void onRecord(byte[] data, int length);

    void onRecordStop();

    void onError(int code, String msg);

    /**
     * @param event 1: the recording was silenced by the system (key_record_silence)
     */
    void onEvent(int event, Bundle bundle);
}
