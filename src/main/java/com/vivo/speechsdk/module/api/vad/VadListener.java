package com.vivo.speechsdk.module.api.vad;

/**
 * Output of an IVadService.
 */
public interface VadListener {

    /**
     * @param flag 1 when the data holds speech
     */
    void onVadData(byte[] data, int flag);

    /**
     * @param step 0 front timeout, 1 end timeout
     */
    void onVadEvent(int step, int state);

    void onError(int code, String msg);
}
