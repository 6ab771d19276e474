/*
 * Acts as the IDataTracker front that picks one of three reflective backends at init and forwards
 * enable and upload calls to it. init tries VCodeTracker and NoNetTracker in an order set by
 * key_track_channel_priority, and falls back to SdkTracker only when both fail. Integer event ids
 * are turned into backend strings through the event table that matches the chosen backend; an id
 * missing from that table is dropped. Until init succeeds, tracker stays null and every forwarding
 * call does nothing.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.util.Map;

/**
 * 事件数据
 */
public class DataTracker implements IDataTracker {
    private static final String TAG = "DataTracker";
    /**
     * The chosen backend. Only the init helpers write it, and it stays null if all three fail.
     */
    private IDataTracker tracker;

    private boolean initIpcTracker(Context context, String releaseVcode, String sdkVersion) {
        // Throwable is caught so that a linkage or initializer error from the reflective backend
        // counts as a failed attempt instead of escaping init.
        try {
            if (NoNetTracker.getInstance().init(context, releaseVcode, sdkVersion)) {
                LogUtil.i(TAG, "ipc tracker proxy init success");
                tracker = NoNetTracker.getInstance();
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Ipc VCode error ", e);
        }
        return false;
    }

    private boolean initVCodeTracker(Context context, String releaseVcode, String sdkVersion) {
        try {
            if (VCodeTracker.getInstance().init(context, releaseVcode, sdkVersion)) {
                LogUtil.i(TAG, "VCode init success");
                tracker = VCodeTracker.getInstance();
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "VCode error ", e);
        }
        return false;
    }

    private boolean initSdkTracker(Context context, String releaseVcode, String sdkVersion) {
        try {
            if (SdkTracker.getInstance().init(context, releaseVcode, sdkVersion)) {
                LogUtil.i(TAG, "xinyun tracker sdk init success");
                tracker = SdkTracker.getInstance();
                // Only this path changes trackerType, which switches getEventId to SdkTracker's
                // table.
                trackerType = TYPE_SDK;
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "Tracker error ", e);
        }
        return false;

    }


    @Override
    public boolean init(Context context, String releaseVcode, String sdkVersion) {
        // The lock serialises concurrent init calls on this instance, so backend selection runs
        // one at a time.
        synchronized (this) {
            // The priority comes from the module-wide speech context, not from init's arguments. A
            // missing context keeps priority 0.
            SpeechConfig speechConfig = ModuleManager.getInstance().getSpeechContext();
            int channelPriotity = 0;
            if (speechConfig != null) {
                channelPriotity = speechConfig.getIntOrDefault("key_track_channel_priority", 0);
            }
            boolean result = false;
            // Priority 0 tries VCodeTracker first and then NoNetTracker; any other value reverses
            // that order. For example, priority 1 with NoNetTracker's proxy class absent falls
            // through to VCodeTracker.
            if (channelPriotity == 0) {
                result = initVCodeTracker(context, releaseVcode, sdkVersion);
                if (!result) {
                    result = initIpcTracker(context, releaseVcode, sdkVersion);
                }

            } else {
                result = initIpcTracker(context, releaseVcode, sdkVersion);
                if (!result) {
                    result = initVCodeTracker(context, releaseVcode, sdkVersion);
                }
            }

            if (!result) {
                return initSdkTracker(context, releaseVcode, sdkVersion);
            } else {
                return result;
            }
        }
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        if (tracker != null) {
            tracker.setTrackerEnable(enable);
        }
    }

    @Override
    public void upload(String eventId, Map<String, String> eventParams) {
        // A null or empty id is dropped here; getEventId returns null for an unmapped event.
        if (tracker != null && !TextUtils.isEmpty(eventId)) {
            tracker.upload(eventId, eventParams);
        }
    }

    @Override
    public void upload(int event, Map<String, String> eventParams) {
        upload(getEventId(event), eventParams);
    }

    private String getEventId(int event) {
        SparseArray<String> ids;
        // With TYPE_VCODE the table follows the actual backend: VCodeTracker's table for
        // VCodeTracker, and NoNetTracker's table for any other tracker, null included. For
        // example, event 11 has no entry in NoNetTracker's table and is dropped, but it maps under
        // VCodeTracker.
        if (trackerType == TYPE_VCODE) {
            if (tracker instanceof VCodeTracker) {
                ids = VCodeTracker.eventIds;
            } else {
                ids = NoNetTracker.eventIds;
            }
        } else {
            ids = SdkTracker.eventIds;
        }
        return ids.get(event);
    }

    public static final int TYPE_VCODE = 0;
    public static final int TYPE_SDK = 1;
    /**
     * Static and public, so it is shared across instances. initSdkTracker sets it to TYPE_SDK, and
     * this class never sets it back.
     */
    public static int trackerType = TYPE_VCODE;

    public DataTracker() {
    }

    public static DataTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does only once.
         */
        private static final DataTracker INSTANCE = new DataTracker();

        public static DataTracker getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {

        }
    }
}
