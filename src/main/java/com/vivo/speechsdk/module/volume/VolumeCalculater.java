/*
 * Computes a loudness value from 16-bit PCM through a native library loaded once when the class
 * loads. A single lazily created instance holds a two-state machine. start initialises the native
 * side with a 40 ms frame and moves to ready. close releases it and returns to uninitialised.
 * calculateVolume calls native code only when ready and returns 0 otherwise. All three methods
 * synchronize on the instance, so a calculation cannot overlap a release.
 */
package com.vivo.speechsdk.module.volume;

import com.vivo.speechsdk.common.utils.ByteUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

/**
 * 音量计算类.
 */
public class VolumeCalculater implements IVolumeCalculater {
    private static final String TAG = "VolumeCalculater";
    private static final int STATE_UNINIT = 0;
    private static final int STATE_READY = 1;
    private static final int DEFAULT_FRAME_MS = 40;
    private static VolumeCalculater instance;
    /**
     * Set by the static initializer. If loading throws UnsatisfiedLinkError it stays false, and
     * every public method returns early.
     */
    private static boolean libraryLoaded = false;

    static {
        try {
            System.loadLibrary("volume");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    private int state = STATE_UNINIT;

    private VolumeCalculater() {
    }

    /**
     * 返回音量计算类单例.
     *
     * @return VolumeCalculater
     */
    public static VolumeCalculater getInstance() {
        if (instance == null) {
            synchronized (VolumeCalculater.class) {
                if (instance == null) {
                    instance = new VolumeCalculater();
                }
            }
        }

        return instance;
    }

    private static native boolean init(int frame);

    private static native int calculate(short[] data);

    private static native void release();

    /**
     * 根据输入数据计算音量.
     *
     * @param data 音频数据
     * @return 音量
     */
    public int calculateVolume(byte[] data) {
        synchronized (this) {
            if (!libraryLoaded || state != STATE_READY) {
                return 0;
            }
            // Bytes are converted to shorts with ByteUtils, so an odd trailing byte or the byte
            // order depends on that helper.
            short[] shordData = ByteUtils.byteToShort(data);
            return calculate(shordData);
        }
    }

    /**
     * 初始化音量计算类
     */
    public synchronized boolean start() {
        if (!libraryLoaded) {
            LogUtil.w(TAG, "libvolume.so load failed");
            return false;
        }

        switch (state) {
            case STATE_UNINIT:
                // The native frame length is given in milliseconds.
                boolean bret = init(DEFAULT_FRAME_MS);
                if (bret) {
                    state = STATE_READY;
                } else {
                    // Staying uninitialised lets a later start retry the native init.
                    state = STATE_UNINIT;
                }
                return bret;
            case STATE_READY:
                return true;
            default:
                return false;
        }
    }

    /**
     * 反初始化音量计算类，释放资源
     */
    public synchronized void close() {
        if (!libraryLoaded) {
            return;
        }

        switch (state) {
            case STATE_READY:
                // The native side is released only from the ready state, so close on an
                // uninitialised calculator does nothing.
                release();
                state = STATE_UNINIT;
                break;
            case STATE_UNINIT:
            default:
                break;
        }
    }
}
