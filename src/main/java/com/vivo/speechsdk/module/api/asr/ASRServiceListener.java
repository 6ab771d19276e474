package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;

/**
 * Results, events and errors of an IASRService.
 */
public interface ASRServiceListener {

    void onResult(ResultInfo result);

    void onEvent(int event, Bundle bundle);

    void onError(int code, String msg);
}
