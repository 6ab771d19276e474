package com.ixlezo.accessimindsdk.core.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * The names the reader's screens and engines use for the stores of PreferenceStore: the current
 * profile's file (with the default file standing in when no profile is selected), the default
 * file that names the profile, and a profile's file by name.
 */
public class AccessibilityPrefs extends PreferenceStore {

    private AccessibilityPrefs() {
    }

    // The current profile's file under each name its callers use.
    public static SharedPreferences getPrefs(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences get(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences of(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences forContext(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences active(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences getProfilePreferences(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences getMainVoicePreferences(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences getMenuPreferences(Context context) {
        return getProfilePrefs(context);
    }

    public static SharedPreferences getPackageSet(Context context) {
        return getProfilePrefs(context);
    }

    // The default file, which holds the profile selector.
    public static SharedPreferences getGlobalPreferences(Context context) {
        return getDefaultPrefs(context);
    }

    public static SharedPreferences defaultPrefs(Context context) {
        return getDefaultPrefs(context);
    }

    public static SharedPreferences shared(Context context) {
        return getDefaultPrefs(context);
    }

    // A profile's file by its name.
    public static SharedPreferences getProfilePreferences(Context context, String name) {
        return getNamedPrefs(context, name);
    }

    public static SharedPreferences profilePrefs(Context context, String name) {
        return getNamedPrefs(context, name);
    }

    /** The default file in credential storage, where values were kept before device-protected storage. */
    public static SharedPreferences getLegacyPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, int resId, String defValue) {
        return getStringResource(context, resId, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getStringPref(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBooleanPref(context, key, defValue);
    }

    public static String getPref(Context context, int resId, String defValue) {
        return getStringResource(context, resId, defValue);
    }

    public static boolean isEnabled(Context context, int resId, boolean defValue) {
        return getBooleanResource(context, resId, defValue);
    }

    public static boolean readBoolean(Context context, int resId, boolean defValue) {
        return getBooleanResource(context, resId, defValue);
    }

    public static boolean putSetting(Context context, int resId, Object value) {
        return putResourcePref(context, resId, value);
    }

    public static boolean putValue(Context context, int resId, Object value) {
        return putResourcePref(context, resId, value);
    }

    public static boolean setPref(Context context, int resId, Object value) {
        return putResourcePref(context, resId, value);
    }

    public static boolean putString(Context context, int resId, String value) {
        return putResourcePref(context, resId, value);
    }

    public static boolean putStringSet(Context context, int resId, Set<String> value) {
        return putResourcePref(context, resId, value);
    }

    public static boolean put(SharedPreferences prefs, String key, Object value) {
        return writePref(prefs, key, value);
    }

    public static boolean putPreference(SharedPreferences prefs, String key, Object value) {
        return writePref(prefs, key, value);
    }

    public static boolean putBoolean(SharedPreferences prefs, String key, boolean value) {
        return writePref(prefs, key, value);
    }
}
