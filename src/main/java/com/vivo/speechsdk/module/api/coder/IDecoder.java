package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

/**
 * Audio decoder of a coder module (OpusDecoder): encoded frames to PCM.
 */
public interface IDecoder {

    /**
     * @return 0 on success, else an error code
     */
    int init(Bundle params);

    byte[] decode(byte[] src, int length);

    /**
     * @param mode frame kind of the codec (e.g. the opus type)
     */
    byte[] decode(byte[] src, int length, int mode);

    void release();
}
