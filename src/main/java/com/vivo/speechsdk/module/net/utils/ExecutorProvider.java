package com.vivo.speechsdk.module.net.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stored host settings (HostConfig's overseas ASR and TTS host keys), kept in the preferences
 * named by the given package. A key that is not stored gives the fallback.
 */
public final class ExecutorProvider {

    private static volatile ExecutorProvider instance;

    private Context context;

    private ExecutorProvider() {
    }

    public static ExecutorProvider getInstance() {
        if (instance == null) {
            synchronized (ExecutorProvider.class) {
                if (instance == null) {
                    instance = new ExecutorProvider();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public String getString(String key, String def, String packageName) {
        if (context == null) {
            return def;
        }
        String value = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(key, null);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
