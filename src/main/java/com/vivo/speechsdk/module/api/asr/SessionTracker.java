/*
 * Tracks one recognition session as a single record holding the furthest step reached, the connect
 * duration, a reuse flag and the first error code, and reports that record once through the
 * tracker service. track(STEP_0_START) opens a new record and first flushes any previous record
 * that was not yet sent. Later track calls move the step forward, with EVENT_START_CONNECT
 * stamping the connect start time that STEP_5_CONNECTED turns into a duration. error() stores the
 * first nonzero code and submits; STEP_9_CALLBACK also submits. All mutators synchronize on the
 * singleton, and submit sends each record at most once.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.SystemClock;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.HashMap;

/**
 * 听写上报统计类
 */
public class SessionTracker {
    public static final int STEP_0_START = 0;
    public static final int STEP_1_PARAMS = 1;
    public static final int STEP_2_RECORD = 2;
    public static final int STEP_3_VAD_START = 3;
    public static final int STEP_4_VAD_CHECK = 4;
    public static final int STEP_5_CONNECTED = 5;
    public static final int STEP_6_SEND = 6;
    public static final int STEP_7_SERVER = 7;
    public static final int STEP_8_RECEIVE = 8;
    public static final int STEP_9_CALLBACK = 9;

    /**
     * Any error inside 15000..15999 forces the reported step to STEP_4_VAD_CHECK. For example,
     * error(15105) sets mStep to 4 whatever step was reached. The codes produced by NetworkError
     * all fall in this range.
     */
    private static final int ERROR_CODE_MIN = 15000;
    private static final int ERROR_CODE_MAX = 15999;
    /**
     * A marker value, not a step. track() handles it before the step-ordering logic, so 1000 never
     * becomes mStep.
     */
    public static final int EVENT_START_CONNECT = 1000;

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile SessionTracker instance;

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Set once at construction from the speech context. When true, submit still marks the record
     * as sent but uploads nothing.
     */
    private boolean skipUpload = false;

    private TrackerInfo trackerInfo;

    private SessionTracker() {
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        skipUpload = config != null && config.isInitialized();
    }

    /**
     * Keeps only the first error: the call is ignored when there is no record, when the code is 0,
     * or when a code is already stored. If the record was already submitted by STEP_9_CALLBACK,
     * the code is still stored, but the submit() call returns without uploading.
     */
    public synchronized void error(int errorCode) {
        if (trackerInfo == null) {
            return;
        }
        if (errorCode == 0) {
            return;
        }
        if (trackerInfo.mErrorCode != 0) {
            return;
        }
        if (errorCode >= ERROR_CODE_MIN && errorCode <= ERROR_CODE_MAX) {
            trackerInfo.mStep = STEP_4_VAD_CHECK;
        }
        trackerInfo.mErrorCode = errorCode;
        submit();
    }

    public synchronized void track(int step) {
        track(step, 0);
    }

    public synchronized void track(int step, int reuse) {
        // If the previous record is still unsubmitted, it is flushed here before being
        // replaced. A fresh record is created for every new session.
        if (step == STEP_0_START) {
            if (trackerInfo != null && !trackerInfo.mSubmitted) {
                submit();
            }
            trackerInfo = new TrackerInfo(0);
        }
        if (trackerInfo == null) {
            return;
        }
        // This check returns early. Without it, 1000 would pass the step >= 5 test and overwrite
        // mStep.
        if (step == EVENT_START_CONNECT) {
            trackerInfo.mStartConnectTime = SystemClock.elapsedRealtime();
            return;
        }
        if (step == STEP_5_CONNECTED) {
            // 上报耗时
            trackerInfo.mDur = (int) (SystemClock.elapsedRealtime() - trackerInfo.mStartConnectTime);
            trackerInfo.mReuse = reuse;
        }
        // 连接阶段，发送和连接阶段不能时序交错上报
        if (trackerInfo.mStep >= STEP_5_CONNECTED || step >= STEP_5_CONNECTED) {
            // Once either side is at 5 or beyond, a step only replaces the current one if it is
            // higher. With mStep 6, track(5) leaves 6. Below 5, steps overwrite freely, so
            // track(3) after mStep 4 gives 3.
            if (step > trackerInfo.mStep) {
                trackerInfo.mStep = step;
            }
        } else {
            trackerInfo.mStep = step;
        }
        // 回调给用户后直接上报
        if (step == STEP_9_CALLBACK) {
            submit();
        }
    }

    /**
     * mSubmitted is set before the service lookup, so a record counts as sent even when no tracker
     * service exists or skipUpload is set.
     */
    public synchronized void submit() {
        if (trackerInfo == null) {
            return;
        }
        if (trackerInfo.mSubmitted) {
            return;
        }
        trackerInfo.mSubmitted = true;
        IDataTracker tracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker",
                null);
        INetFactory netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        INetworkState networkState = netFactory == null ? null : netFactory.createNetworkState();
        if (tracker != null && !skipUpload) {
            HashMap<String, String> params = new HashMap<>();
            params.put("step", String.valueOf(trackerInfo.mStep));
            params.put("dur", String.valueOf(trackerInfo.mDur));
            params.put("reuse", String.valueOf(trackerInfo.mReuse));
            // The value falls back to 6 when no net factory is registered.
            params.put("net", String.valueOf(
                    networkState == null ? 6 :
                            networkState.getNetWorkClass()));
            params.put("errcode", String.valueOf(trackerInfo.mErrorCode));

            tracker.upload(10, params);
        }
    }

    /**
     * A non-static inner class whose volatile fields start at step 0, with no error, no reuse and
     * zero duration. The int argument of the public constructor is not stored.
     */
    public class TrackerInfo {
        public volatile int mStep = STEP_0_START;
        public volatile long mStartConnectTime;
        public volatile boolean mSubmitted = false;
        public volatile int mErrorCode = 0;
        public volatile int mReuse = 0;
        public volatile int mDur = 0;

        private TrackerInfo() {
        }

        public TrackerInfo(int step) {
            this();
        }
    }
}
