package com.vivo.speechsdk.module.api.asr;

/**
 * Outcome of a hot word update.
 */
public interface UpdateHotwordListener {

    void onSuccess();

    /**
     * @param code 30300 update failed, 30301 invalid params, 30302 encryption failed
     */
    void onError(int code, String msg);
}
