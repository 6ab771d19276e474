package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (user id, hot word state, microphone kind, progress estimates), in one
 * preferences file. Before init, reads give the default and saves are dropped.
 */
public class SpUtil {

    private static final String SP_NAME = "vivo_speech_sdk";
    private static final String KEY_USER_ID = "key_user_id";

    private static volatile SpUtil sInstance;

    private SharedPreferences mSp;

    public static SpUtil getInstance() {
        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mSp == null && context != null) {
            mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public void save(String key, String value) {
        if (mSp != null) {
            mSp.edit().putString(key, value).apply();
        }
    }

    public void save(String key, boolean value) {
        if (mSp != null) {
            mSp.edit().putBoolean(key, value).apply();
        }
    }

    public void save(String key, int value) {
        if (mSp != null) {
            mSp.edit().putInt(key, value).apply();
        }
    }

    public String get(String key) {
        return get(key, null);
    }

    public String get(String key, String defValue) {
        return mSp != null ? mSp.getString(key, defValue) : defValue;
    }

    public boolean get(String key, boolean defValue) {
        return mSp != null ? mSp.getBoolean(key, defValue) : defValue;
    }

    public int get(String key, int defValue) {
        return mSp != null ? mSp.getInt(key, defValue) : defValue;
    }

    public String getUserId() {
        return get(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        save(KEY_USER_ID, userId);
    }
}
