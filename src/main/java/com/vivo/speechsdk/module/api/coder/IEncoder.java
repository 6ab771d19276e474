package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

/**
 * Audio encoder of a coder module (OpusEncoder): PCM to encoded frames.
 */
public interface IEncoder {

    int init(Bundle params);

    byte[] encode(byte[] src, int length);

    byte[] encode(byte[] src, int length, int mode);

    void release();
}
