package com.vivo.speechsdk.config.tracker;

import android.content.Context;
import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.HashMap;

/**
 * Reports the SDK's API events ("sdk_init", "tts_init", "tts_start") through the Tracker module.
 * Only the event name is sent, none of the request's params. Before the Tracker module is
 * registered the event is only logged (in debug).
 */
public class TrackerFactory {

    private static final String TAG = "TrackerFactory";

    private static final TrackerFactory INSTANCE = new TrackerFactory();

    private Context mContext;

    private boolean mDebugEnable;

    public static TrackerFactory getInstance() {
        return INSTANCE;
    }

    public TrackerFactory setContext(Context context) {
        mContext = context;
        return this;
    }

    public TrackerFactory setDebugEnable(boolean debugEnable) {
        mDebugEnable = debugEnable;
        return this;
    }

    public TrackerFactory build() {
        return this;
    }

    public void track(Bundle params, String event) {
        if (mDebugEnable) {
            LogUtil.d(TAG, "track | " + event);
        }
        IDataTracker tracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", params);
        if (tracker != null) {
            tracker.upload(event, new HashMap<String, String>());
        }
    }
}
