/*
 * Tracks how many microphones the device has (unknown, mono or stereo), keeping the value in a
 * static field and persisting it through SpUtil under KEY_MIC_QUANTITY. startDetect first reloads
 * the stored value, and loads and initializes the native detector only while the quantity is still
 * unknown. detectResult adopts a differing result only while detection is enabled.
 * recordFakeChannel demotes stereo to mono once fake-channel reports reach the limit, and
 * detectChannels either calls the native detector or averages interleaved pairs when the library
 * is absent. Public methods are synchronized on the single instance.
 */
package com.vivo.speechsdk.module.vad;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;

public class MicrophoneQuantity {
    private final static String TAG = "MicroQuantity";

    public final static int MIC_UNKNOWN = 0;
    public final static int MIC_MONO = 1;
    public final static int MIC_STEREO = 2;

    private static MicrophoneQuantity instance;

    /**
     * Counts every fake-channel report for the life of the instance; nothing in this class resets
     * it.
     */
    private int fakeChannelCount = 0;
    private static final int FAKE_CHANNEL_LIMIT = 3;

    private static int quantity = MIC_UNKNOWN;
    private static final String KEY_MIC_QUANTITY = "key_microphone_quantity";

    private MicrophoneQuantity() {
    }

    public static MicrophoneQuantity getInstance() {
        if (instance == null) {
            synchronized (MicrophoneQuantity.class) {
                if (instance == null) {
                    instance = new MicrophoneQuantity();
                }
            }
        }
        return instance;
    }

    /**
     * A failed load is recorded in libLoaded rather than thrown, and every native call in this
     * class is guarded by that flag.
     */
    private void loadNativeLib() {
        try {
            System.loadLibrary("mic_detect");
            libLoaded = true;
        } catch (UnsatisfiedLinkError error) {
            libLoaded = false;
        }
    }

    private native int nativeInit();

    private native void nativeRelease();

    private native short[] nativeDetect(short[] data);


    private boolean detectEnabled = false;

    private boolean libLoaded = false;

    /**
     * A differing result replaces and stores the quantity only while detection is enabled; it is
     * logged either way.
     */
    private void detectResult(int quantity) {
        if (MicrophoneQuantity.quantity != quantity) {
            if (detectEnabled) {
                MicrophoneQuantity.quantity = quantity;
                saveQuantity();
            }
            LogUtil.i(TAG, "microphone detect result " + quantity);
        }
    }

    private void saveQuantity() {
        SpUtil.getInstance().save(KEY_MIC_QUANTITY, quantity);
    }

    public synchronized void startDetect(boolean enabled) {
        detectEnabled = enabled;
        // A value saved by an earlier run replaces the unknown state, so the native detector is
        // not loaded once any result has been stored.
        if (quantity == MicrophoneQuantity.MIC_UNKNOWN) {
            quantity = SpUtil.getInstance().get(KEY_MIC_QUANTITY, MIC_UNKNOWN);
        }
        if (quantity == MicrophoneQuantity.MIC_UNKNOWN) {
            loadNativeLib();
            if (libLoaded) {
                nativeInit();
            } else {
                LogUtil.w(TAG, "libmic_detect.so load failed");
            }
        }
    }

    public synchronized int getQuantity() {
        return quantity;
    }

    /**
     * Clearing libLoaded makes a second call a no-op and sends later detectChannels calls to the
     * averaging fallback.
     */
    public synchronized void release() {
        if (libLoaded) {
            nativeRelease();
            libLoaded = false;
        }
    }

    public synchronized void recordFakeChannel() {
        fakeChannelCount++;
        // Example: on the third report with the quantity stereo, it switches to mono and is saved;
        // with mono or unknown the count still grows but nothing changes.
        if (quantity == MIC_STEREO && fakeChannelCount >= FAKE_CHANNEL_LIMIT) {
            quantity = MIC_MONO;
            saveQuantity();
            LogUtil.w(TAG, "fake channel more then " + FAKE_CHANNEL_LIMIT + " times, set microphone mono");
        }
    }

    public synchronized short[] detectChannels(short[] data) {
        if (libLoaded) {
            return nativeDetect(data);
        } else {
            // average each interleaved sample pair into one mono sample
            short[] result = new short[data.length / 2];
            for (int i = 0; i < result.length; i++) {
                result[i] = (short) ((data[2 * i] + data[2 * i + 1]) / 2);
            }
            LogUtil.w(TAG, "can't detect microphone quantity");
            return result;
        }
    }
}
