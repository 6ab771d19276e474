package com.vivo.speechsdk.module.api.vad;

import android.os.Bundle;

/**
 * Voice activity detection over recorded audio (Vad module: VadServiceImpl).
 */
public interface IVadService {

    /**
     * Starts a session; speech and timeouts go to listener.
     */
    int start(Bundle params, VadListener listener);

    /**
     * Audio of the running session.
     */
    void check(byte[] data);

    /**
     * @param type 3 cancels the front (no speech yet) timeout
     */
    void event(int type);

    void stop();

    void destroy();

    String getVersion();
}
