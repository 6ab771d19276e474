package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;
import android.os.Looper;

/**
 * Collects the events of an engine's sessions (timings, errors) for tracking and debug dumps.
 */
public interface ISessionCollect {

    void init(Bundle params, Looper looper);

    /**
     * One session event; what names it, args and obj carry its data.
     */
    void event(int what, int arg1, int arg2, Object obj);

    void setSessionListener(SessionListener listener);

    void release();
}
