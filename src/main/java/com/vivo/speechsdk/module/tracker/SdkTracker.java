/*
 * Reports events through an analytics SDK reached entirely by reflection. init gets a reporter
 * singleton and registers it with the context, APP_ID and sdkVersion. It then caches the
 * SingleEvent constructor and the delayed upload method. upload builds one SingleEvent per call
 * and passes it, with APP_ID, to that method. Its eventIds table covers events 5 to 8, and
 * DataTracker reads it only after falling back to this backend.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VivoDataReport 埋点封装
 */
public class SdkTracker implements IDataTracker {

    private static final String TAG = "SDKTracker";

    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * These cached handles and reporterInstance are set in init and read only by upload, which
     * checks the static initialized flag first.
     */
    private Method uploadMethod = null;
    private Class singleEventClass = null;
    private Constructor singleEventConstructor = null;
    private static final String VIVO_DATA_REPORT_CLASS = "com.vivo.analytics.VivoDataReport";
    private static final String SINGLE_EVENT_CLASS = "com.vivo.analytics.single.SingleEvent";

    private Object reporterInstance = null;
    public static final SparseArray<String> eventIds = new SparseArray<>();
    /**
     * Static, while the handles are instance fields. It is set only after every reflective step in
     * init succeeds.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    static {
        // engine init
        eventIds.put(5, "S33" + "|" + "10034");

        // asr session
        eventIds.put(6, "S33" + "|" + "10035");

        // tts session
        eventIds.put(8, "S33" + "|" + "10036");

        // hotword
        eventIds.put(7, "S33" + "|" + "10037");


    }


    public SdkTracker() {
    }

    public static SdkTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final SdkTracker INSTANCE = new SdkTracker();

        public static SdkTracker getInstance() {
            return InstanceHolder.INSTANCE;
        }

        private InstanceHolder() {

        }
    }


    @Override
    public boolean init(Context context, String releaseVcode, String sdkVersion) {
        if (!initialized.get()) {
            try {
                LogUtil.i(TAG, "SDKTracker init");

                Class vivoDataReportClass = Class.forName(VIVO_DATA_REPORT_CLASS);
                Class singleEvent = Class.forName(SINGLE_EVENT_CLASS);
                // Signature of the upload method: an app id string followed by a SingleEvent.
                Class[] sdkArgsParams = new Class[]{String.class, singleEvent};


                //初始化 VivoDataReport 实例
                Method method = vivoDataReportClass.getMethod("getInstance", new Class[]{});
                reporterInstance = method.invoke(null, new Object[]{});

                //第一次set appid,appver
                method = vivoDataReportClass.getMethod("initBySDK", new Class[]{Context.class, String.class, String.class});
                // If any later step throws, initialized stays false and the next init repeats this
                // registration call.
                method.invoke(reporterInstance, new Object[]{context, APP_ID, sdkVersion});

                //初始化 SingleEvent 实例
                singleEventClass = Class.forName(SINGLE_EVENT_CLASS);
                singleEventConstructor =
                        singleEventClass.getConstructor(new Class[]{String.class, String.class, String.class, Map.class});

                //得到上传方法
                uploadMethod = vivoDataReportClass.getMethod("onSingleDelayEventBySDK", sdkArgsParams);

                initialized.set(true);
            } catch (ClassNotFoundException e) {
                LogUtil.w(TAG, "xinyun sdk Class not found");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }


        return initialized.get();
    }


    @Override
    public void setTrackerEnable(boolean enable) {
    }


    @Override
    public void upload(String eventId, Map<String, String> eventParams) {

        if (!initialized.get()) {
            LogUtil.w(TAG, "Tracker not init !!! ");
            return;
        }
        // The SingleEvent gets the event id, the current time as a decimal string and the literal
        // "0", in the order of the four-argument constructor cached by init. A failure in
        // construction or upload is logged and the event is lost.
        try {
            //初始化 SingleEvent 实例
            Object singleEventInstance =
                    singleEventConstructor.newInstance(new Object[]{
                            eventId, String.valueOf(System.currentTimeMillis()), "0", eventParams});

            // The upload is an instance call on the reporter, and it sends APP_ID again alongside
            // the event.
            uploadMethod.invoke(reporterInstance, new Object[]{APP_ID, singleEventInstance});
            LogUtil.d(TAG, "eventId: " + eventId + " params="
                    + (eventParams == null ? null : eventParams.toString()));
        } catch (Exception e) {
            LogUtil.e(TAG, "Tracker error ", e);
        }
    }

    @Override
    public void upload(int event, Map<String, String> eventParams) {

    }
}
