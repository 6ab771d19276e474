/*
 * Holds configuration shared across the SDK: a Bundle of key-value params read through typed
 * getters that fall back to a default, plus the context, label, caller looper and the active and
 * initialized flags. The constructor starts a private HandlerThread, and getWorkLooper hands out
 * its looper for background work. release clears the params, drops the context and quits that
 * thread, so the work looper should not be used after release.
 */
package com.vivo.speechsdk.config;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.BbklogReceiver;

/**
 * <p>类名称：com.vivo.speechsdk.config.SpeechConfig</p>
 * <p>类描述：用来共享配置数据</p>
 */
public class SpeechConfig implements Handler.Callback {

    private Context context;

    private String label;

    private Looper looper;

    /**
     * Shared, mutable store behind every put and get method; getParams returns this same instance,
     * so edits made through it change the config directly.
     */
    private Bundle params = new Bundle();

    /**
     * Starts as true; isTrackDisabled reports the inverse.
     */
    private boolean active = true;

    private boolean initialized;

    /**
     * Started in the constructor, so each SpeechConfig owns a live thread until release quits it.
     */
    private HandlerThread workThread = new HandlerThread("Work-Thread");

    public SpeechConfig() {
        workThread.start();
    }

    public String getStringOrDefault(String key, String def) {
        String v = params.getString(key);
        // TextUtils.isEmpty treats a missing key and an empty value the same way, so either one
        // yields def.
        return TextUtils.isEmpty(v) ? def : v;
    }

    public void putString(String key, String v) {
        params.putString(key, v);
    }

    public Bundle getParams() {
        return params;
    }

    public boolean isBbklogEnabled(){
        return BbklogReceiver.getInstance().isBbklogOn();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * SpeechSdk stores the SDK's debug flag through setInitialized, so this reads that flag.
     */
    public boolean isDebugMode() {
        return initialized;
    }

    /**
     * External mode (not active) reports no tracking data.
     */
    public boolean isTrackDisabled() {
        return !active;
    }

    public void release() {
        context = null;
        params.clear();
        if(workThread != null) {
            // quitSafely lets messages that are already due run before the looper stops, and later
            // posts to the work looper are dropped.
            workThread.quitSafely();
        }
    }

    public Looper getWorkLooper() {
        return workThread.getLooper();
    }

    @Override

    public boolean handleMessage(Message msg) {
        return false;
    }

    public String getLabel() {
        return label;
    }

    public Context getContext() {
        return context;
    }

    public void putBoolean(String key, boolean v) {
        params.putBoolean(key, v);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getLongOrDefault(String key, long def) {
        // Bundle returns def when the key is missing or holds a value of another type.
        return params.getLong(key, def);
    }

    public Looper getLooper() {
        return looper;
    }

    public int getIntOrDefault(String key, int def) {
        return params.getInt(key, def);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void putAllParams(Bundle bundle) {
        params.putAll(bundle);
    }

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void putBundle(String key, Bundle b) {
        params.putBundle(key, b);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean getBooleanOrDefault(String key, boolean def) {
        return params.getBoolean(key, def);
    }
}
