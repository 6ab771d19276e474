/*
 * Reports events through a tracking library reached only by reflection. init builds a ModuleInfo
 * from MODULE_ID, the release code, the SDK version, PACKAGE_NAME and MODULE_TYPE, and registers
 * it through TrackerConfig.initByComponent. It then caches the SingleEvent constructor and the
 * static Tracker.onSingleEvent method. upload wraps each id and parameter map in a new SingleEvent
 * and passes it to that method. setTrackerEnable reaches TrackerConfig directly on each call and
 * does not depend on init.
 */
package com.vivo.speechsdk.module.tracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VCode埋点封装
 */
public class VCodeTracker implements IDataTracker {

    private static final String TAG = "VCode";

    // VCODE常量
    private static final String TRACKER_CONFIG_CLASS = "com.vivo.vcode.TrackerConfig";
    private static final String MODULE_INFO_CLASS = "com.vivo.vcode.bean.ModuleInfo";
    private static final String SINGLE_EVENT_CLASS = "com.vivo.vcode.bean.SingleEvent";
    private static final String TRACKER_CLASS = "com.vivo.vcode.Tracker";
    private static final int MODULE_TYPE = 1;
    private static final String PACKAGE_NAME = "com.vivo.speechsdk";
    public static final String MODULE_ID = "S33";

    /**
     * Set once init succeeds and read by upload. onSingleEvent is static, so invoke gets a null
     * receiver.
     */
    private Method singleEventMethod = null;
    private Class singleEventClass = null;
    private Constructor singleEventConstructor = null;
    /**
     * This is the only table shown that maps events 10 to 14, including the session-id events 11
     * and 12 sent by session.tracker.SessionTracker.
     */
    public static final SparseArray<String> eventIds = new SparseArray<>();
    /**
     * Static flag shared by all instances, set only after every reflective step in init succeeds.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    static {
        // engine init
        eventIds.put(5, MODULE_ID + "|" + "10034");

        // asr session
        eventIds.put(6, MODULE_ID + "|" + "10035");

        // tts session
        eventIds.put(8, MODULE_ID + "|" + "10036");

        // hotword
        eventIds.put(7, MODULE_ID + "|" + "10037");

        eventIds.put(9, MODULE_ID + "|" + "10038");

        eventIds.put(10, MODULE_ID + "|" + "10039");

        eventIds.put(13, MODULE_ID + "|" + "10040");
        eventIds.put(14, MODULE_ID + "|" + "10041");

        // asr / tts session id
        eventIds.put(11, MODULE_ID + "|" + "10032");
        eventIds.put(12, MODULE_ID + "|" + "10033");
    }


    public VCodeTracker() {
    }

    public static VCodeTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final VCodeTracker INSTANCE = new VCodeTracker();

        public static VCodeTracker getInstance() {
            return VCodeTracker.InstanceHolder.INSTANCE;
        }

        private InstanceHolder() {

        }
    }

    /**
     * Calls TrackerConfig.setIdentifier with MODULE_ID and 0x3; any Throwable is reduced to a
     * debug log.
     */
    private void configureIdentifier() {
        try {
            Class trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
            Method method = trackerConfigClass.getMethod("setIdentifier", new Class[]{String.class, int.class});
            method.invoke(null, new Object[]{MODULE_ID, 0x3});
        } catch (Throwable e) {
            String message = e.getMessage();
            LogUtil.d(TAG, TextUtils.isEmpty(message) ? e.toString() : message);
        }
    }

    @Override
    public boolean init(Context context, String releaseVcode, String sdkVersion) {
        // A null context fails init without looking at the flag, so it returns false even if an
        // earlier call already succeeded.
        if (context == null) {
            return false;
        }
        Application app = null;
        // An Application context selects the initByComponent overload that takes an Application;
        // any other context uses the Context overload.
        if (context instanceof Application) {
            app = (Application) context;
        }
        if (!initialized.get()) {
            try {
                LogUtil.i(TAG, "VCodeTracker init");
                Class trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
                Class moduleInfoClass = Class.forName(MODULE_INFO_CLASS);
                Class trackerClass = Class.forName(TRACKER_CLASS);
                Class[] vCodeArgsParams = new Class[]{String.class, String.class, String.class, String.class, int.class};
                Constructor moduleInfoConstructor = moduleInfoClass.getConstructor(vCodeArgsParams);
                // Argument order must match the five-parameter constructor: four strings
                // (MODULE_ID, releaseVcode, sdkVersion, PACKAGE_NAME), then the int MODULE_TYPE.
                Object moduleInfo = moduleInfoConstructor.newInstance(new Object[]{MODULE_ID, releaseVcode, sdkVersion, PACKAGE_NAME, MODULE_TYPE});

                Method method;
                if (app != null) {
                    method = trackerConfigClass.getMethod("initByComponent", new Class[]{Application.class, boolean.class, moduleInfoClass});
                    method.invoke(null, new Object[]{app, false, moduleInfo});
                } else {
                    method = trackerConfigClass.getMethod("initByComponent", new Class[]{Context.class, boolean.class, moduleInfoClass});
                    method.invoke(null, new Object[]{context, false, moduleInfo});
                }

                singleEventClass = Class.forName(SINGLE_EVENT_CLASS);
                Class[] singleEventArgsParams = new Class[]{String.class, String.class, long.class, long.class, Map.class};
                singleEventConstructor = singleEventClass.getConstructor(singleEventArgsParams);
                singleEventMethod = trackerClass.getMethod("onSingleEvent", singleEventClass);
                // Reached only when every lookup above worked. A failure leaves the flag false, so
                // the next init retries and runs initByComponent again.
                initialized.set(true);
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "VCode Class not found");
            } catch (Exception e) {
                String message = e.getMessage();
                LogUtil.d(TAG, TextUtils.isEmpty(message) ? e.toString() : message);
            }
        }

        return initialized.get();
    }


    @Override
    public void setTrackerEnable(boolean enable) {
        try {
            // Looked up on every call rather than cached, so it works before init and logs a
            // warning if the library is absent.
            Class clazz = Class.forName(TRACKER_CONFIG_CLASS);
            Method method = clazz.getMethod("setTrackerEnable", new Class[]{boolean.class});
            method.invoke(null, new Object[]{enable});
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "VCode Class TrackerConfig not found");
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }


    @Override
    public void upload(String eventId, Map<String, String> eventParams) {

        if (!initialized.get()) {
            LogUtil.w(TAG, "VCode not init !!! ");
            return;
        }
        try {
            // The event gets MODULE_ID, the full eventId (which itself starts with MODULE_ID and a
            // bar), the current time, 0 and the map, in the order of the constructor cached by
            // init.
            Object singleEventInstance =
                    singleEventConstructor.newInstance(new Object[]{
                            MODULE_ID, eventId, System.currentTimeMillis(), 0, eventParams});
            // The receiver is null because onSingleEvent was looked up as static. The log line
            // below is written only after this returns without throwing.
            singleEventMethod.invoke(null, new Object[]{singleEventInstance});
            LogUtil.i(TAG, "eventId: " + eventId + " params="
                    + (eventParams != null ? eventParams.toString() : null));
        } catch (Exception e) {
            LogUtil.e(TAG, "VCode error ", e);
        }
    }

    @Override
    public void upload(int event, Map<String, String> eventParams) {

    }
}
