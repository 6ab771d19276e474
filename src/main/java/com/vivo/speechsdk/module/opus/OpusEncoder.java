/*
 * Wraps one native Opus encoder handle behind the IEncoder interface, with native work delegated
 * to the OpusManager singleton. init reads the sample rate and packet type and obtains the handle.
 * encode then turns 16-bit PCM bytes into Opus packets, raw or Ogg-framed, and release or finalize
 * frees the handle. Methods using nativePtr are synchronized on the instance, and an encoder
 * without a handle returns an empty array.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.ByteUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public class OpusEncoder implements IEncoder {
    private static final String TAG = "OpusEncoder";

    private volatile long nativePtr;//地址
    /**
     * Read from key_opus_type in init with TYPE_RAW as default, and used only by the two-argument
     * encode.
     */
    private int opusType;

    //编码操作
    @Override
    public synchronized byte[] encode(byte[] src, int length) {
        if (nativePtr != OpusManager.INVALID_PTR) {
            // The PCM bytes are converted to a short[] by ByteUtils before encoding; length is not
            // used, so the whole array is encoded.
            return OpusManager.getInstance().encodeShortsWithType(nativePtr, ByteUtils.byteToShort(src), opusType);
        }
        return OpusManager.EMPTY_BYTES;
    }

    //销毁操作
    @Override
    public synchronized void finalize() throws Throwable {
        // Mirrors release(), so an encoder dropped without release still frees its native handle.
        super.finalize();
        if (nativePtr != OpusManager.INVALID_PTR) {
            LogUtil.d(TAG, StringUtils.concat("finalize release OpusEncoder ", nativePtr));
            OpusManager.getInstance().releaseEncoder(nativePtr);
            nativePtr = OpusManager.INVALID_PTR;
        }
    }

    @Override
    public int init(Bundle bundle) {
            synchronized (this) {
                int sampleRate = bundle.getInt("key_sample_rate", OpusManager.SAMPLE_RATE_16K);//调用方配置
                // Unlike OpusDecoder there is no key_mfr fallback; a missing key simply means
                // TYPE_RAW.
                opusType = bundle.getInt("key_opus_type", OpusManager.TYPE_RAW);//调用方配置
                nativePtr = OpusManager.getInstance().initEncoder(sampleRate);//初始化编码参数  拿到nativePtr句柄
                LogUtil.d(TAG, StringUtils.concat("opusType =", opusType, " ptr = ", nativePtr));
                // Any value other than the library-failure code is kept as the handle, and init
                // reports success with 0.
                if (nativePtr == SpeechError.ERROR_LIBRARY_LOAD_FAILED) {//库加载失败的错误码
                    // No handle was made, so release must not free one.
                    nativePtr = OpusManager.INVALID_PTR;
                    return SpeechError.ERROR_LIBRARY_LOAD_FAILED;
                }
            }
        return 0;
    }

    @Override
    public synchronized void release() {
        if (nativePtr != OpusManager.INVALID_PTR) {
            LogUtil.d(TAG, StringUtils.concat("release OpusEncoder ", nativePtr));
            OpusManager.getInstance().releaseEncoder(nativePtr);
            nativePtr = OpusManager.INVALID_PTR;
        }
    }

    @Override
    public synchronized byte[] encode(byte[] src, int length, int mode) {
        if (nativePtr != OpusManager.INVALID_PTR) {
            // Ogg output: mode 0 adds the Ogg header before the encoded data, and other modes
            // return only the data.
            return OpusManager.getInstance().encodeOggStream(nativePtr, src, mode);
        }
        return OpusManager.EMPTY_BYTES;
    }
}
