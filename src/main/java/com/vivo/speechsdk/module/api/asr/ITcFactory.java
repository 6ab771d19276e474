package com.vivo.speechsdk.module.api.asr;

import android.os.Bundle;
import android.os.Looper;

/**
 * Factory of the ASROnline module: recognition services and the player of their spoken replies.
 */
public interface ITcFactory extends IASRFactory {

    IASRService createASRService(Bundle params, Looper looper);

    ITcPlayer getIPlayer();
}
