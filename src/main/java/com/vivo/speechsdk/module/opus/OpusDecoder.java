/*
 * Wraps one native Opus decoder handle behind the IDecoder interface, with all native work going
 * through the OpusManager singleton. init must run first to pick the sample rate and packet type
 * and obtain the handle; until then, and after release, decode returns an empty array. Every
 * method that touches nativePtr is synchronized on the instance, so decoding and release cannot
 * overlap. finalize releases the handle if release was never called.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.coder.IDecoder;

public class OpusDecoder implements IDecoder {
    private static final String TAG = "OpusDecoder";
    /**
     * Holds INVALID_PTR before init, after release and after a failed init; every decode path
     * checks it first.
     */
    private volatile long nativePtr;//Opus句柄
    /**
     * Used only by the two-argument decode; the three-argument decode takes its type from its mode
     * argument instead.
     */
    private int opusType = OpusManager.TYPE_RAW;

    /**
     *
     * @param src 需要解码的数据
     * @param mode
     *          传入5时直接解码，否则按ogg流处理（传入0或3时附带ogg头）
     */
    @Override
    public synchronized byte[] decode(byte[] src, int length, int mode) {
        // An uninitialised decoder returns the shared EMPTY_BYTES rather than null, while
        // OpusManager itself returns null for a null src.
        if (nativePtr == OpusManager.INVALID_PTR) {
            return OpusManager.EMPTY_BYTES;
        }
        // Mode TYPE_FRAME_5 skips Ogg framing and passes 5 as the packet type to the native
        // decode.
        if (mode == OpusManager.TYPE_FRAME_5) {
            return OpusManager.getInstance().decodeBytes(nativePtr, src, OpusManager.TYPE_FRAME_5);//直接通过此接口
        }
        // Any other mode is Ogg-framed by buildOggStream, which prepends a header only for modes 0
        // and 3.
        return OpusManager.getInstance().buildOggStream(nativePtr, src, mode);
    }

    // 销毁操作
    @Override
    public synchronized void finalize() throws Throwable {
        // Does the same release as release(); resetting nativePtr keeps the handle from being
        // freed twice.
        super.finalize();
        if (nativePtr != OpusManager.INVALID_PTR) {
            LogUtil.d(TAG, StringUtils.concat("finalize release OpusDecoder ", nativePtr));
            OpusManager.getInstance().releaseDecoder(nativePtr);
            nativePtr = OpusManager.INVALID_PTR;
        }
    }

    @Override
    public int init(Bundle bundle) {

            synchronized (this) {
                int sampleRate = bundle.getInt("key_sample_rate", OpusManager.SAMPLE_RATE_16K);//初始化采样率
                // An explicit key_opus_type wins; otherwise key_mfr chooses the type, and a
                // missing key_mfr defaults to "v", which gives TYPE_RAW.
                if (bundle.containsKey("key_opus_type")) {
                    opusType = bundle.getInt("key_opus_type");//获取类型
                } else {
                    //根据key_mfr区分类型：i 与其他
                    String mfr = bundle.getString("key_mfr", "v");
                    if ("i".equals(mfr)) {
                        opusType = OpusManager.TYPE_OGG;
                    } else {
                        opusType = OpusManager.TYPE_RAW;
                    }
                }
                // Also records sampleRate as OpusManager's shared decode rate, so it applies to
                // every decoder.
                nativePtr = OpusManager.getInstance().initDecoder(sampleRate);//初始化解码库  确定参数 并获取到nativePtr句柄
                LogUtil.d(TAG, StringUtils.concat("opusType =", opusType, " ptr = ", nativePtr));
                // OpusManager returns this code instead of a handle when the library is not
                // loaded; any other value, even 0, is kept as the handle and init returns 0.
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
        // Safe to call twice, since the pointer is reset after the first release.
        if (nativePtr != OpusManager.INVALID_PTR) {
            LogUtil.d(TAG, StringUtils.concat("release OpusDecoder ", nativePtr));
            OpusManager.getInstance().releaseDecoder(nativePtr);
            nativePtr = OpusManager.INVALID_PTR;
        }
    }

    @Override
    public synchronized byte[] decode(byte[] src, int length) {
        // opusType from init is passed to the native decode as the packet type.
        if (nativePtr != OpusManager.INVALID_PTR) {
            return OpusManager.getInstance().decodeBytes(nativePtr, src, opusType);//opusType 传了单V还是I的区别
        }
        return OpusManager.EMPTY_BYTES;
    }
}
