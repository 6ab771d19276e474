/*
 * Helpers for combining Bundles and for logging them with sensitive values masked.
 */
package com.vivo.speechsdk.common.utils;

import android.os.Bundle;

import java.util.Set;

public class BundleUtils {

    private static final String[] PRIVATE_KEY = new String[]{
            "key_vaid",
            "key_imei",
            "key_did",
            "key_appkey",
            "key_user_id",
            "key_nlu_info",
            "key_token",
            "key_openid"
    };

    private static String _ToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        return bundle.toString();
    }

    /**
     * Adds to src only the keys of tar that src lacks, so existing src values win. Example: src
     * {a:1} and tar {a:2, b:3} give src {a:1, b:3}. src is changed in place and returned, and a
     * new Bundle is made only when src is null.
     */
    public static Bundle merge(Bundle src, Bundle tar){
        if (tar == null || tar.isEmpty()){
            // A null or empty tar leaves src untouched, even when src is null.
            return src;
        }
        if (src == null){
            return new Bundle(tar);
        } else if (src.isEmpty()){
            src.putAll(tar);
            return src;
        } else {
            Bundle update = (Bundle) tar.clone();
            Set<String> keys = tar.keySet();
            for (String key : keys){
                if (src.containsKey(key)){
                    update.remove(key);
                }
            }
            src.putAll(update);
        }
        return src;
    }

    public static String toString(Bundle bundle, String[] secretKey) {
        if (bundle == null || secretKey == null || secretKey.length == 0) {
            return _ToString(bundle);
        }
        // Masks a copy so the caller's bundle keeps its real values. Each listed key that is
        // present is replaced by asterisks, whatever its original type.
        Bundle bundleCopy = new Bundle(bundle);
        for (String key : secretKey) {
            if (bundleCopy.containsKey(key)) {
                bundleCopy.putString(key, "******");
            }
        }
        return _ToString(bundleCopy);
    }

    public static String toString(Bundle bundle){
        // Masks the built-in list of identifier and credential keys.
        return toString(bundle, PRIVATE_KEY);
    }
}
