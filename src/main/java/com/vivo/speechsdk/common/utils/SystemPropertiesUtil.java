package com.vivo.speechsdk.common.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which apps can only reach by reflection.
 */
public class SystemPropertiesUtil {

    private static final String TAG = "SystemPropertiesUtil";

    /**
     * The property's value, or defValue when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defValue);
            return value == null || value.length() == 0 ? defValue : value;
        } catch (Throwable e) {
            LogUtil.w(TAG, "get property failed | " + key);
            return defValue;
        }
    }
}
