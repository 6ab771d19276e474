package com.vivo.speechsdk.module.api.volume;

/**
 * Volume of recorded audio (Volume module; VolumeCalculater over its native library).
 */
public interface IVolumeCalculater {

    /**
     * @return false when the calculator cannot run
     */
    boolean start();

    /**
     * Volume of 16-bit PCM, 0 before start.
     */
    int calculateVolume(byte[] data);

    void close();
}
