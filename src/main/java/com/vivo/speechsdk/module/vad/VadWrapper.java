/*
 * Selects one of two voice-activity front ends, VadCheck or Denoise, behind the VadEngine
 * interface, loads its model, and then filters audio frames through it. prepare parses the model
 * config, picks the engine from the denoise flag and the microphone count, and calls init. engine,
 * mode, denoise, micCount and loaded are static, so every VadWrapper instance shares one engine;
 * only configs belongs to an instance. check does nothing until init has succeeded. clear releases
 * the engine and the microphone helper and resets loaded, so the next prepare initialises again.
 */
package com.vivo.speechsdk.module.vad;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VadWrapper implements VadEngine {
    private static final String TAG = "VadWrapper";

    private static final String DENOISE_KEY = "denoise";//降噪
    private static final String NORMAL_KEY = "normal";//普通

    /**
     * Volatile because check and getVadInnerDelay read it without the lock, while prepare, init
     * and clear write it under the lock.
     */
    private static volatile boolean loaded;//引擎是否初始化成功

    private static int mode = VadWrapper.MODE_DENOISE;//当前是应用模式还是实时模式
    private static boolean denoise;//是否开启本地降噪
    private static int micCount;//麦克风数量
    private static VadEngine engine;//过滤静音前端引擎

    public static final int MODE_NORMAL = 0;//应用模式
    public static final int MODE_DENOISE = 1;//实时模式
    /**
     * Maps the keys "denoise" and "normal" to model paths. parseConfig only adds or overwrites
     * entries, so keys from an earlier prepare call remain.
     */
    private final Map<String, String> configs = new HashMap<>();


    public VadWrapper() {
    }

    /**
     * Stores denoise and mode before init runs. A micCount of 0 or 1 selects VadCheck with the
     * "normal" model; any other count selects Denoise with the "denoise" model. An engine that is
     * already loaded is cleared first, so the newly created engine is always initialised.
     */
    public synchronized boolean prepare(String vadConfig, boolean denoise, final int mode, boolean isTtsEcho) {
        clear();
        VadWrapper.denoise = denoise;
        VadWrapper.mode = mode;
        // Runs before engine selection so that both model keys are available to either branch.
        parseConfig(vadConfig);
        String modelPath;
        if (VadWrapper.denoise) {//本地降噪
            micCount = MicrophoneQuantity.getInstance().getQuantity();
            if (micCount == 0 || micCount == 1) {//双麦和单麦的情况
                engine = new VadCheck();//非降噪前端
                modelPath = configs.get(NORMAL_KEY);
            } else {//多麦
                engine = new Denoise();//降噪前端
                modelPath = configs.get(DENOISE_KEY);
            }
        } else {//未开启本地降噪
            engine = new VadCheck();//非降噪前端
            modelPath = configs.get(NORMAL_KEY);
        }
        // When the chosen key has no entry, the literal key "normal" itself is passed to init as
        // the model path.
        if (TextUtils.isEmpty(modelPath)) {
            modelPath = NORMAL_KEY;
        }
        return init(modelPath, mode, isTtsEcho);//过滤静音模型
    }

    @Override
    public String getLibraryName() {
        return engine.getLibraryName();
    }

    /**
     * @return 是否开启降噪。
     */
    public boolean isDenoiseActive() {
        // With local denoise on, only a single microphone disables it, so a count of 0 or 3
        // returns true. With denoise off, the result depends only on mode.
        if (denoise) {
            return micCount != 1;//单麦时不降噪
        }
        return mode == MODE_NORMAL;//应用模式一定降噪，实时模式一定不降噪
    }

    @Override
    public void check(short[] data, VadAudio audio) {
        if (loaded) {
            if (denoise) {//本地降噪
                if (micCount == 0) {//双麦
                    // For two microphones (micCount 0), the engine receives the single extracted
                    // channel instead of the raw frame, and audio keeps that same channel.
                    data = MicrophoneQuantity.getInstance().detectChannels(data);//双麦情况需要提取出一路语音,后续送给引擎使用
                    audio.setVadData(data);//保存单路音频用于保存音频
                }
            }
            engine.check(data, audio);
        }
    }

    @Override
    public synchronized void clear() {
        // Nothing is released unless an init succeeded, so calling clear twice is harmless.
        if (loaded) {
            MicrophoneQuantity.getInstance().release();
            engine.clear();
            loaded = false;
        }
    }

    @Override
    public int getVadInnerDelay() {
        if (loaded) {
            return engine.getVadInnerDelay();
        }
        // -1 signals that no engine is loaded.
        return -1;
    }

    @Override
    public String getVersion() {
        if (engine != null) {
            return engine.getVersion();
        }
        return null;
    }

    @Override
    public synchronized boolean init(String modelPath, int mode, boolean isTtsEcho) {
        // Lets init be called directly without prepare, falling back to the non-denoise front end.
        if (engine == null) {
            engine = new VadCheck();
        }
        // Once loaded, later calls return true without reinitialising; prepare calls clear first
        // so that a new engine does get initialised.
        if (!loaded) {
            if (engine.isLibraryLoaded()) {
                loaded = engine.init(modelPath, mode, isTtsEcho);
            } else {
                LogUtil.w(TAG, engine.getLibraryName() + " load failed");
                loaded = false;
            }
        }
        return loaded;
    }

    @Override
    public boolean isLibraryLoaded() {
        if (engine != null) {
            return engine.isLibraryLoaded();
        }
        return false;
    }

    /**
     * The format is "key:path" entries separated by "|". For example, "denoise:/a|normal:/b"
     * stores two entries. A segment without a colon, such as "/m", sets both keys to "/m". ":"
     * splits to an empty array, which maps both keys to "normal". vadConfig must be non-null.
     */
    private void parseConfig(String vadConfig) {
        String[] configs = vadConfig.split("\\|");
        for (String config : configs) {
            String[] keyValue = config.split(":");
            if (keyValue.length == 0) {
                this.configs.put(DENOISE_KEY, NORMAL_KEY);
                this.configs.put(NORMAL_KEY, NORMAL_KEY);
            } else if (keyValue.length == 1) {
                this.configs.put(DENOISE_KEY, keyValue[0]);
                this.configs.put(NORMAL_KEY, keyValue[0]);
            } else {
                this.configs.put(keyValue[0], keyValue[1]);
            }
        }

    }


}
