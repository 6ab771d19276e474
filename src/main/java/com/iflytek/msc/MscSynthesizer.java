/*
 * Drives a text-to-speech engine for one speaker: the constructor parses the speaker's
 * comma-separated param, fills TtsParams and calls init, which configures the engine and records
 * the active speaker. synthesize either speaks at once with a listener that forwards audio chunks,
 * completion and failures to the caller's callback, or, when the speaker is not the active one or
 * too many failures have piled up, posts a re-init plus synthesize2 to the main thread. Failure
 * counting (mErr), request numbering (mIdx, mIdx2) and the latest text (mText) are shared with the
 * listeners, which use them to decide whether to retry. mLock serializes engine access between
 * init, stop, destroy and speak.
 */
package com.iflytek.msc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.msc.imsc.IMscTtsListener;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.StringUtils3;

/**
 * Xunfei synthesizer wrapper. <br/>
 * A speaker contains a param which is defined as an appId, a channelId and a speaker code, separated by a comma. <br/>
 * For example, YOUR_APP_ID,77010006,xiaoyuan
 */
public class MscSynthesizer {

    private static final String TAG = "MscSynthesizer";

    /**
     * Counts constructed instances; incremented only after init returns in the constructor.
     */
    private static final AtomicInteger instanceNum = new AtomicInteger(0);
    private final Context mContext;
    private final TtsParams ttsParams;
    private final String appId;
    private final String channelId;
    /**
     * Created with the object and set to null by destroy, so init is only usable before destroy.
     */
    private TtsMscConfig mscConfig = new TtsMscConfig();
    private MscTtsEngine ttsMscEngine = new MscTtsEngine();
    /**
     * Set to speakerId by init and cleared by destroy; a mismatch makes synthesize re-initialize
     * first.
     */
    private String currSpeakerId;
    /**
     * Starts true so that destroy before init only stops; init clears it.
     */
    private boolean destroyed = true;
    // characters from which appId is built
    private char appIdDigit3 = (char) 0x61;
    private char appIdDigit2 = (char) 0x64;
    private char appIdDigit5 = (char) 0x66;
    private char appIdDigit1 = (char) 0x38;
    private char appIdDigit4 = (char) 0x30;
    private char appIdDigit7 = (char) 0x31;

    /**
     * Main-thread handler used to post re-initialization and retries of synthesizing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Failure counter: incremented before each speak and again on each error, reset to 0 by any
     * audio chunk and by init.
     */
    private int mErr;
    /**
     * Latest text passed to synthesize; a retry runs only if the failed text is still the latest.
     */
    private String mText;
    /**
     * Request number, incremented on each synthesize call.
     */
    private int mIdx;
    /**
     * Set to mIdx when an error arrives and to 0 by each new synthesize call; a posted retry runs
     * only if it still equals mIdx.
     */
    private int mIdx2;
    /**
     * Guards every use of ttsMscEngine and the config during init, stop, destroy and speak.
     */
    private final Object mLock = new Object();
    private final String speakerId;
    public MscSynthesizer(Context context, final Speaker speaker) {
        // A device-protected storage context can read storage before the user unlocks the device;
        // the original context is kept if none is returned.
        final Context context1 = context.createDeviceProtectedStorageContext();
        if (context1 != null) {
            context = context1;
        }
        mContext = context;

        // get appId
        final MscSynthesizer.Param param = parseSpeakerParam(speaker);
        final String code;
        // The code from the param field overrides speaker.code, e.g. param "id,ch,voice" selects
        // "voice" whatever speaker.code holds.
        if (TextUtils.isEmpty(param.code)) {
            code = speaker.code;
        } else {
            code = param.code;
        }
        final TtsParams obj = new TtsParams();
        obj.setSpeed(50);
        obj.setVolume(50);
        obj.setLocalTTSRole(code);
        obj.setCloudTTSRole(code);
        obj.setServerUrl("http://dz-x2.xf-yun.com22/msp.do");
        obj.setCloudTTSttp("text");
        // Type 0 selects the "purextts" engine and type 1 "local", each with bundled resource
        // files; other types set neither.
        if (speaker.type == 0 || speaker.type == 1) {
            String engineType = speaker.type == 0 ? "purextts" : "local";
            obj.setTTSEngineType(engineType);
            obj.setTtsResPath(getResArg(context, code));
        }
        obj.setCloudTTSMethodOfReadNumber("0");
        final char num1 = 0x35;
        // Eight characters: one fixed character, then the digit fields with appIdDigit5 used
        // twice; the appId from the speaker param is not used here.
        appId = String.valueOf(num1) + appIdDigit1 + appIdDigit2 + appIdDigit3 + appIdDigit4 + appIdDigit5 + appIdDigit5 + appIdDigit7;
        channelId = param.channelId;
        ttsParams = obj;
        this.speakerId = speaker.id;
        // Runs last so that ttsParams, appId, channelId and speakerId are set before the engine is
        // configured.
        init();
        instanceNum.incrementAndGet();
    }

    /**
     * These static accessors let the anonymous listeners and Runnables below read and write the
     * shared counters.
     */
    public static int getErr(MscSynthesizer synthesizer) {
        return synthesizer.mErr;
    }

    public static Handler getHandler(MscSynthesizer synthesizer) {
        return synthesizer.mHandler;
    }

    public static int getIdx(MscSynthesizer synthesizer) {
        return synthesizer.mIdx;
    }

    public static int getIdx2(MscSynthesizer synthesizer) {
        return synthesizer.mIdx2;
    }

    public static String getText(MscSynthesizer synthesizer) {
        return synthesizer.mText;
    }

    public static void setErr(MscSynthesizer synthesizer, int err) {
        synthesizer.mErr = err;
    }

    public static void setIdx2(MscSynthesizer synthesizer, int idx2) {
        synthesizer.mIdx2 = idx2;
    }

    private String getResArg(Context context, String code) {
        // Builds asset paths for tts/common.jet and tts/<code>.jet and joins them with ";", common
        // resources first.
        ResourceUtil.RESOURCE_TYPE resourceType = ResourceUtil.RESOURCE_TYPE.assets;
        String commonPath = ResourceUtil.generateResourcePath(context, resourceType, "tts/common.jet");
        String speakerPath = ResourceUtil.generateResourcePath(context, resourceType, "tts/" + code + ".jet");
        return StringUtils3.concat(commonPath, ";", speakerPath);
    }

    /**
     * Parse important params from the speaker param field.
     *
     * @param speaker its param is for example YOUR_APP_ID,77010006,xiaoyuan
     */
    public static MscSynthesizer.Param parseSpeakerParam(final Speaker speaker) {
        // Empty fields keep the defaults, e.g. "A,,c" gives appId "A", the default channelId and
        // code "c"; a null or empty param returns all defaults with code null.
        Param param = new Param();
        if (!TextUtils.isEmpty(speaker.param)) {
            // split drops trailing empty fields, so "A,B," has two entries and code stays null.
            final String[] data = speaker.param.split(",");
            String str = data[0];
            if (!TextUtils.isEmpty(str)) {
                param.appId = str;
            }
            if (data.length >= 2) {
                str = data[1];
                if (!TextUtils.isEmpty(str)) {
                    param.channelId = str;
                }
            }
            if (data.length >= 3) {
                str = data[2];
                if (!TextUtils.isEmpty(str)) {
                    param.code = str;
                }
            }
        }
        return param;
    }

    public void destroy() {
        // Stops first, so even a repeated destroy halts any ongoing speech.
        stop();

        // avoid multiple destroy
        if (destroyed) return;
        synchronized (mLock) {
            ttsMscEngine.destroy();
            // Setting these to null means stop skips the engine afterwards; init would need a new
            // engine.
            ttsMscEngine = null;
            mscConfig = null;
            Log.d(TAG, "destroyed.");
            currSpeakerId = null;
            destroyed = true;
        }
    }

    public void init() {
        synchronized (mLock) {
            LuaUtil.printStackTrace("init" + Thread.currentThread());
            // Clearing mErr gives the new engine a fresh set of attempts.
            mErr = 0;
            mscConfig.setTTSParam(ttsParams);
            ttsMscEngine.setParam(mscConfig, appId, channelId);
            ttsMscEngine.reInit();
            // Marks the engine as ready for this speaker, which lets synthesize and synthesize2
            // speak directly.
            currSpeakerId = speakerId;
            destroyed = false;
        }
    }

    public void setSpeaker(final String speaker) {
    }

    public void stop() {
        synchronized (mLock) {
            // The null check covers calls made after destroy.
            if (ttsMscEngine != null) {
                ttsMscEngine.stop();
            }
        }
    }


    /**
     * Returns the engine's speak result, or 0 when speech was deferred to the main thread.
     */
    public int synthesize(final int rate, final int volume, final int pitch, final String text, final ISynthesizerCallback callback) {
        mText = text;
        // A new request number plus mIdx2 = 0 cancels any retry still pending from an earlier
        // call.
        mIdx++;
        mIdx2 = 0;
        // Repeated failures eventually force a re-init: from mErr 6 each call adds 2 (attempt plus
        // error), so after calls leave it at 8, 10 and 12, the next call sees 12 > 10 and
        // re-initializes.
        if (!speakerId.equals(currSpeakerId) || mErr > 10) {
            mHandler.post(new Runnable() {
                // Captured when the Runnable is created, right after mIdx++, so the deferred speak
                // is skipped if another synthesize call arrives before it runs; init still runs.
                private final int idx = getIdx(MscSynthesizer.this);

                @Override
                public void run() {
                    try {
                        init();
                        if (getIdx(MscSynthesizer.this) == idx)
                            synthesize2(rate, volume, pitch, text, callback);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return 0;
        }
        // Rate, volume and pitch are written into the shared TtsParams before each speak.
        ttsParams.setVolume(volume);
        ttsParams.setSpeed(rate);
        ttsParams.setPitch(pitch);
        callback.onStart();
        // Counted before the outcome is known; audio resets it, an error raises it once more.
        mErr++;
        synchronized (mLock) {
            return ttsMscEngine.speak(text, new IMscTtsListener() {
                public boolean onAudioGet(final byte[] bDepAudioData) {
                    // Any chunk of audio counts as success and clears the failure count.
                    setErr(MscSynthesizer.this, 0);
                    callback.onSynthesize(bDepAudioData, 0, bDepAudioData.length);
                    return true;
                }

                public void onError(final String errorMessage) {
                    // Records which request failed so the posted retry can tell whether a newer
                    // call has since been made.
                    setIdx2(MscSynthesizer.this, MscSynthesizer.getIdx(MscSynthesizer.this));
                    // With errors only, mErr is 1, 3 and 5 at successive errors, so the first call
                    // and two retries run before onFailed.
                    if (getErr(MscSynthesizer.this) < 5) {
                        getHandler(MscSynthesizer.this).post(new Runnable() {
                            public void run() {
                                // Retries only when the text is unchanged and no synthesize call
                                // has happened since the error.
                                if (text.equals(MscSynthesizer.getText(MscSynthesizer.this)) && getIdx(MscSynthesizer.this) == MscSynthesizer.getIdx2(MscSynthesizer.this)) {
                                    synthesize2(rate, volume, pitch, text, callback);
                                }
                            }
                        });
                    } else {
                        callback.onFailed(errorMessage);
                    }
                    // Raised after the retry decision, so the check above uses the count from
                    // before this error.
                    setErr(MscSynthesizer.this, getErr(MscSynthesizer.this) + 1);
                }

                public void onLastTrafficFlow(final int flowId, final int state) {
                    // The finish message is always "ok", whatever flowId and state are.
                    callback.onFinish("ok");
                }
            }, 1);
        }
    }

    /**
     * Use this method carefully, this method joins the synthesizing queue without any initialization,
     * so no handling of re synthesizing will execute.
     */

    public int synthesize2(final int rate, final int volume, final int pitch, final String text, final ISynthesizerCallback callback) {
        // Returns -1 without re-initializing when the speaker is not the active one or mErr
        // exceeds 10.
        if (!speakerId.equals(currSpeakerId) || mErr > 10) {
            return -1;
        }
        ttsParams.setVolume(volume);
        ttsParams.setSpeed(rate);
        ttsParams.setPitch(pitch);
        callback.onStart();
        // Same counting as in synthesize: the attempt is counted now, audio resets it and an error
        // adds one more.
        mErr++;
        synchronized (mLock) {
            return ttsMscEngine.speak(text, new IMscTtsListener() {

                @Override
                public boolean onAudioGet(byte[] audio) {
                    setErr(MscSynthesizer.this, 0);
                    callback.onSynthesize(audio, 0, audio.length);
                    return true;

                }

                @Override
                public void onLastTrafficFlow(int synthesizerId, int restCount) {
                    callback.onFinish("ok");
                }

                @Override
                public void onError(String errMessage) {
                    setIdx2(MscSynthesizer.this, getIdx(MscSynthesizer.this));
                    if (getErr(MscSynthesizer.this) < 5) {
                        getHandler(MscSynthesizer.this).post(new Runnable() {
                            public void run() {
                                // mIdx2 is recorded when this listener reports an error, as in
                                // synthesize.
                                if (text.equals(getText(MscSynthesizer.this))) {
                                    // A synthesize call made in the meantime increments mIdx and
                                    // zeroes mIdx2, so this check then fails and the retry is
                                    // dropped.
                                    if (getIdx(MscSynthesizer.this) == getIdx2(MscSynthesizer.this)) {
                                        synthesize2(rate, volume, pitch, text, callback);
                                    }
                                }
                            }
                        });
                    } else {
                        callback.onFailed(errMessage);
                    }
                    setErr(MscSynthesizer.this, getErr(MscSynthesizer.this) + 1);
                }

            }, 1);
        }
    }

    /**
     * Defaults returned by parseSpeakerParam for fields that are missing or empty.
     */
    public static class Param {
        public String appId = "YOUR_APP_ID";
        public String channelId = "77010006";
        public String code;
    }
}
