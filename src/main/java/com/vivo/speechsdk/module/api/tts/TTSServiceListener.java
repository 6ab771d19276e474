package com.vivo.speechsdk.module.api.tts;

import android.os.Bundle;

/**
 * Output of an ITTSService: audio chunks, errors and events.
 */
public interface TTSServiceListener {

    void onAudioInfo(AudioInfo audioInfo);

    void onError(int code, String msg);

    void onEvent(int eventType, Bundle bundle);
}
