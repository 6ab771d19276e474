package com.vivo.speechsdk.module.api.tracker;

import android.content.Context;

import java.util.Map;

/**
 * Event reporting of the SDK (Tracker module). Backends: VCodeTracker, NoNetTracker, SdkTracker,
 * chosen by DataTracker.
 */
public interface IDataTracker {

    /**
     * @return false when this backend is not available on the device
     */
    boolean init(Context context, String releaseVcode, String sdkVersion);

    void setTrackerEnable(boolean enable);

    void upload(String eventId, Map<String, String> eventParams);

    /**
     * @param event one of the SDK's event numbers, mapped to the backend's event id
     */
    void upload(int event, Map<String, String> eventParams);
}
