/*
 * Singleton entry point for all Opus work: it guards native calls with Opus.isLoaded and stores
 * the sample rate used by every later call. It also joins Ogg headers to Ogg payloads. Encode
 * calls lock shortOps and decode calls lock byteOps, so one encode and one decode can run at the
 * same time. Init, release and configure lock the manager itself. Handles are created here but
 * owned by the OpusEncoder/OpusDecoder that asked for them.
 */
package com.vivo.speechsdk.module.opus;

import com.vivo.speechsdk.common.utils.LogUtil;

public final class OpusManager {
    private static final String TAG = "OpusManager";

    public static final long INVALID_PTR = 0;//无效句柄
    public static final int SAMPLE_RATE_16K = 16000;//采样率
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_32K = 32000;
    public static final int SAMPLE_RATE_48K = 48000;

    public static final int TYPE_RAW = 1;//V类型
    public static final int TYPE_OGG = 2;
    public static final int TYPE_FRAME_5 = 5;
    public static final int MODE_DECODE_RAW = 1;//单V类型模式的解码
    public static final int MODE_DECODE_OGG = 2;
    /**
     * Static and shared by all handles: whichever initEncoder/initDecoder ran last sets the rate
     * every later call passes. E.g. an encoder made at 16000 and another at 48000 both encode with
     * 48000 afterwards.
     */
    private static int encodeSampleRate = SAMPLE_RATE_16K;//编码采样率
    private static int decodeSampleRate = SAMPLE_RATE_16K;//解码采样率
    //空字节数组
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Besides wrapping the natives, these two objects serve as the encode-side and decode-side
     * locks.
     */
    private final OpusEncodeOps shortOps = new OpusEncodeOps();//编码
    private final OpusDecodeOps byteOps = new OpusDecodeOps();//解码
    //单例模式
    private OpusManager() {

    }

    public synchronized void configure(int encodeSR, int decodeSR) {//先初始化编码 在初始化解码
        // Creating and then destroying a handle leaves only one lasting effect: the shared encode
        // and decode sample rates are set to encodeSR and decodeSR.
        long encoderPtr = initEncoder(encodeSR);
        long decoderPtr = initDecoder(decodeSR);
        // When the library is missing, both values are the failure code rather than handles, so
        // nothing is passed to destroy.
        if (Opus.isLoaded()) {
            if (encoderPtr != INVALID_PTR) {
                releaseEncoder(encoderPtr);
            }
            if (decoderPtr != INVALID_PTR) {
                releaseDecoder(decoderPtr);
            }
        }
    }

    public long initEncoder(int sampleRate) {
        synchronized (this) {
            // The rate is stored only when a native handle is actually created.
            if (Opus.isLoaded()) {//opus引擎被加载
                encodeSampleRate = sampleRate;//编码采样率设置
                return Opus.initOpusEncoder(sampleRate);//获取nativePtr
            } else {
                LogUtil.w(TAG, "libvopus_v5.so load failed");//加载失败
            }
        }
        // Reached only when the library is not loaded; callers compare the result with
        // SpeechError.ERROR_LIBRARY_LOAD_FAILED to tell it from a handle.
        return 30119L;//库加载失败的错误码
    }

    public long initDecoder(int sampleRate) {
        synchronized (this) {
            if (Opus.isLoaded()) {
                decodeSampleRate = sampleRate;//解码采样率设置
                return Opus.initOpusDecoder(sampleRate);
            } else {
                LogUtil.w(TAG, "libvopus_v5.so load failed");
            }
        }
        return 30119L;//库加载失败的错误码
    }

    public void resetDefaults() {
        configure(SAMPLE_RATE_16K, SAMPLE_RATE_16K);
    }

    /**
     * 编码
     */
    public byte[] encodeShorts(long nativePtr, short[] src) {
        // Null input or INVALID_PTR yields null, not EMPTY_BYTES; the packet type is always
        // TYPE_RAW here.
        synchronized (shortOps) {
            if (src == null || nativePtr == OpusManager.INVALID_PTR) {
                return null;
            }
            return shortOps.encodeShortBlock(nativePtr, src, encodeSampleRate, TYPE_RAW);
        }
    }

    public byte[] encodeShortsWithType(long nativePtr, short[] src, int type) {
        synchronized (shortOps) {
            if (src == null || nativePtr == OpusManager.INVALID_PTR) {
                return null;
            }
            return shortOps.encodeShortBlock(nativePtr, src, encodeSampleRate, type);
        }
    }

    public byte[] encodeOggStream(long nativePtr, byte[] src, int modeInfo) {//编码：数据源  模式
        synchronized (shortOps) {
            if (src == null) {
                return null;
            }
            byte[] header = null;
            // Only mode 0 gets a header on the encode side; the decode side also adds one for mode
            // 3.
            if (modeInfo == 0) {//模式为0时附加ogg头
                header = shortOps.oggHeader(encodeSampleRate);//头
            }
            // The native result must not be null, since its length is read below.
            byte[] data = shortOps.oggStream(nativePtr, src, encodeSampleRate, modeInfo);
            byte[] rst;
            // Joins header and data into one new array. Example: a 10-byte header and 20 bytes of
            // data give 30 bytes, with the data copied from offset 10.
            if (header != null) {//连接新的字节数组
                rst = new byte[header.length + data.length];
                System.arraycopy(header, 0, rst, 0, header.length);
            } else {
                rst = new byte[data.length];
            }
            // Without a header the result is a fresh copy of the data at offset 0, never the
            // native array itself.
            System.arraycopy(data, 0, rst, header == null ? 0 : header.length, data.length);
            return rst;
        }
    }

    /**
     * 释放句柄
     */
    public synchronized void releaseEncoder(long nativePtr) {
        Opus.destroyEncoder(nativePtr);
    }

    public synchronized void releaseDecoder(long nativePtr) {
        Opus.destroyDecoder(nativePtr);
    }

    public static OpusManager getInstance() {

        return OpusManagerHolder.getInstance();
    }

    /**
     * The holder class is initialised only on the first getInstance call, which creates the single
     * instance lazily and thread-safely without explicit locking.
     */
    public static class OpusManagerHolder {
        private static final OpusManager INSTANCE = new OpusManager();

        private OpusManagerHolder() {
        }

        public static OpusManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 解码
     */
    public byte[] decodeRaw(long nativePtr, byte[] src) {
        synchronized (byteOps) {
            // Same checks as decodeBytes, but the type is always MODE_DECODE_RAW.
            if (src == null || nativePtr == OpusManager.INVALID_PTR) {
                return null;
            }
            return byteOps.decodeBlock(nativePtr, src, decodeSampleRate, MODE_DECODE_RAW);
        }
    }

    public byte[] decodeBytes(long nativePtr, byte[] src, int type) {
        synchronized (byteOps) {
            if (src == null || nativePtr == OpusManager.INVALID_PTR) {
                return null;
            }
            return byteOps.decodeBlock(nativePtr, src, decodeSampleRate, type);
        }
    }

    public byte[] buildOggStream(long nativePtr, byte[] src, int modeInfo) {
        synchronized (byteOps) {
            byte[] header = null;
            // Modes 0 and 3 prepend the Ogg header built at the shared decode rate; the joining
            // below follows the same offset rule as encodeOggStream.
            if (modeInfo == 0 || modeInfo == 3) {//传0和3时附加ogg头
                header = byteOps.oggHeader(decodeSampleRate);
            }
            byte[] data = byteOps.oggStream(nativePtr, src, decodeSampleRate, modeInfo);
            byte[] rst;
            if (header != null) {
                rst = new byte[header.length + data.length];//新建字节数组连接
                System.arraycopy(header, 0, rst, 0, header.length);
            } else {
                rst = new byte[data.length];
            }
            System.arraycopy(data, 0, rst, header == null ? 0 : header.length, data.length);//连接其他内容
            return rst;
        }
    }


    public static class OpusEncodeOps {
        private OpusEncodeOps() {
        }

        public byte[] oggHeader(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

        public byte[] encodeShortBlock(long nativePtr, short[] src, int sampleRate, int type) {
            return Opus.encode(nativePtr, src, sampleRate, type);
        }

        public byte[] oggStream(long nativePtr, byte[] src, int sampleRate, int mode) {
            // The last argument 1 marks encode-side Ogg framing; OpusDecodeOps passes 2.
            return Opus.ogg(nativePtr, src, sampleRate, mode, 1);
        }
    }

    public static class OpusDecodeOps {
        private OpusDecodeOps() {
        }

        public byte[] oggHeader(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

        public byte[] decodeBlock(long nativePtr, byte[] src, int sampleRate, int type) {
            return Opus.decode(nativePtr, src, sampleRate, type);
        }

        public byte[] oggStream(long nativePtr, byte[] src, int sampleRate, int mode) {
            return Opus.ogg(nativePtr, src, sampleRate, mode, 2);
        }
    }
}
