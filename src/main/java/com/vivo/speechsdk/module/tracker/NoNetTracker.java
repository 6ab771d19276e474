/*
 * Sends events through a static singleEvent method found by reflection on the class named in
 * PROXY_CLASS_NAME. init only looks up that class and method and ignores its arguments. Once
 * found, both are cached in static fields and initialized stays true. upload takes a full string
 * id from eventIds, which maps events 5 to 9, and logs it after the call succeeds.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Method;
import java.util.Map;

public class NoNetTracker implements IDataTracker {

    private static final String TAG = "NoNetTracker";
    private static final String PROXY_CLASS_NAME = "com.vivo.vcode.transbaseproxy.EventTransferProxy";
    private static Class<?> proxyClass;
    private static Method singleEventMethod;
    /**
     * Written after singleEventMethod is stored. Being volatile, an upload that sees true also
     * sees the cached Method.
     */
    private static volatile boolean initialized = false;
    public static final String EVENT_CATEGORY = "F695";
    public static final SparseArray<String> eventIds = new SparseArray<>();


    static {
        // engine init
        eventIds.put(5, EVENT_CATEGORY + "|" + "10001");

        // asr session
        eventIds.put(6, EVENT_CATEGORY + "|" + "10002");

        // tts session
        eventIds.put(8, EVENT_CATEGORY + "|" + "10003");

        // hotword
        eventIds.put(7, EVENT_CATEGORY + "|" + "10004");

        eventIds.put(9, EVENT_CATEGORY + "|" + "10005");

    }


    public NoNetTracker() {
    }

    public static NoNetTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final NoNetTracker INSTANCE = new NoNetTracker();

        public static NoNetTracker getInstance() {
            return NoNetTracker.InstanceHolder.INSTANCE;
        }

        private InstanceHolder() {

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean init(Context context, String releaseVcode, String sdkVersion) {

        if (!initialized) {
            try {
                // Only the two lookup failures are caught here. Other errors from class loading
                // propagate to DataTracker.initIpcTracker, which catches Throwable.
                proxyClass = Class.forName(PROXY_CLASS_NAME);
                singleEventMethod = proxyClass.getMethod("singleEvent", new Class[]{String.class, String.class, long.class, long.class, Map.class});
                initialized = true;
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "EventTransferProxy not found");
            } catch (NoSuchMethodException e) {
                LogUtil.w(TAG, "singleEvent method not found");
            }
        }
        // After a success, later calls skip the lookups; after a failure, the next call retries
        // them.
        return initialized;
    }

    @Override
    public void setTrackerEnable(boolean enable) {

    }


    @Override
    public void upload(String event, Map<String, String> eventParams) {
        if (!initialized) {
            return;
        }
        try {
            // event already holds the category prefix from eventIds, and the category is also
            // passed as the first argument, followed by the current time and 0. Any reflective
            // failure is logged and the event is lost.
            singleEventMethod.invoke(null, EVENT_CATEGORY, event, System.currentTimeMillis(), 0, eventParams);
            seeParams(event, eventParams);
        } catch (Exception e) {
            LogUtil.e(TAG, "VCode error ", e);
        }

    }

    @Override
    public void upload(int event, Map<String, String> eventParams) {

    }

    /**
     * Runs only after invoke returns without throwing.
     */
    private void seeParams(String event, Map<String, String> params) {
        LogUtil.i(TAG, "eventId: " + event + " params=" + (params == null ? null : params.toString()));
    }
}
