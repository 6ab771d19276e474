package com.ixlezo.accessimindsdk.core.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;

import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the app's shared preferences, all kept in device-protected storage so the
 * service can read them before the user unlocks. The default file holds the app-wide values and,
 * under the R.string.profiles key, the name of the current profile. A non-empty name is also the
 * name of the profile's own file; with no name the default file serves as the profile, which is
 * the same split the settings screens make with setSharedPreferencesName.
 */
public class PreferenceStore {

    protected PreferenceStore() {
    }

    private static Context storageContext(Context context) {
        return context.isDeviceProtectedStorage() ? context : context.createDeviceProtectedStorageContext();
    }

    /** The app-wide default file. */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(storageContext(context));
    }

    /** A profile's file by its name. */
    public static SharedPreferences getNamedPrefs(Context context, String name) {
        return storageContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The current profile's file, or the default file when no profile is selected. */
    public static SharedPreferences getProfilePrefs(Context context) {
        SharedPreferences prefs = getDefaultPrefs(context);
        String profile = prefs.getString(context.getString(R.string.profiles), "");
        return TextUtils.isEmpty(profile) ? prefs : getNamedPrefs(context, profile);
    }

    // Account, device and global values all live in the default file.
    public static SharedPreferences getGlobalPrefs(Context context) {
        return getDefaultPrefs(context);
    }

    public static SharedPreferences getUserPreferences(Context context) {
        return getDefaultPrefs(context);
    }

    public static SharedPreferences getDevicePreferences(Context context) {
        return getDefaultPrefs(context);
    }

    /** Same store as getDefaultPrefs; SelectorQuickOptionsHelper calls it by this name, also by reflection. */
    public static SharedPreferences c(Context context) {
        return getDefaultPrefs(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getProfilePrefs(context);
    }

    public static String getStringResource(Context context, int resId, String defValue) {
        return getProfilePrefs(context).getString(context.getString(resId), defValue);
    }

    public static String getResourceString(Context context, int resId, String defValue) {
        return getStringResource(context, resId, defValue);
    }

    public static boolean getBooleanResource(Context context, int resId, boolean defValue) {
        return getProfilePrefs(context).getBoolean(context.getString(resId), defValue);
    }

    public static boolean getResourceBoolean(Context context, int resId, boolean defValue) {
        return getBooleanResource(context, resId, defValue);
    }

    public static boolean getBoolean(Context context, int resId, boolean defValue) {
        return getBooleanResource(context, resId, defValue);
    }

    public static long getLongResource(Context context, int resId) {
        return getProfilePrefs(context).getLong(context.getString(resId), 0);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return getProfilePrefs(context).getString(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getProfilePrefs(context).getBoolean(key, defValue);
    }

    public static int getIntPref(Context context, String key) {
        return getProfilePrefs(context).getInt(key, 0);
    }

    public static boolean putResourcePref(Context context, int resId, Object value) {
        return writePref(getProfilePrefs(context), context.getString(resId), value);
    }

    public static boolean putPref(Context context, String key, Object value) {
        return writePref(getProfilePrefs(context), key, value);
    }

    /** Writes one value, typed by its class; null removes the key. Returns the commit result. */
    public static boolean writePref(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        put(editor, key, value);
        return editor.commit();
    }

    public static boolean putValue(SharedPreferences prefs, String key, Object value) {
        return writePref(prefs, key, value);
    }

    private static final java.util.List<String> ACCOUNT_KEYS =
            java.util.Arrays.asList("user_key", "user_validity", "user_id", "user_name", "user_password");

    /** Writes every entry of a map, as restored from a backup; keys not in the map stay. */
    public static boolean writeAllPrefs(SharedPreferences prefs, Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            // A restored map never brings the account keys that backups leave out.
            if (!ACCOUNT_KEYS.contains(entry.getKey())) put(editor, entry.getKey(), entry.getValue());
        }
        return editor.commit();
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            // JSON backups hand back doubles; preferences only keep floats.
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
