/*
 * Writes a map of values to SharedPreferences in one commit, reads them back to verify, and on
 * failure rolls the touched keys back. The put method snapshots the old values, writes through
 * write, and calls restore when the commit fails, the read-back differs or a RuntimeException is
 * thrown. All of this holds the preferences object's monitor, so calls through this class on the
 * same instance run one at a time, but code editing the object directly is not blocked.
 */
package com.ixlezo.accessimindsdk.compat;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.Preconditions3;

/**
 * Commits a batch atomically and recovers from write failures or concurrent edits to the same keys. */
public final class DurablePreferenceWrite {
    private DurablePreferenceWrite() {}

    /**
     * Sets are copied into a new HashSet for the snapshot; the other supported types are
     * immutable.
     */
    private static Object copy(final Object value) {
        final boolean isSet = value instanceof Set;
        if (isSet) return new HashSet<Object>((Set<?>) value);
        return value;
    }

    public static boolean put(SharedPreferences preferences, Map<String, ?> values) {
        synchronized (preferences) {
            // Declared outside the try so the catch can still restore what was captured; if getAll
            // throws first, the map is empty and restore writes nothing.
            java.util.Map<String, Object> previous = new java.util.LinkedHashMap<String, Object>();
            try {
                java.util.Map<String, ?> current = preferences.getAll();
                // A key that did not exist is recorded as null, which write turns into a remove
                // during rollback.
                for (String key : values.keySet()) previous.put(key, copy(current.get(key)));
                SharedPreferences.Editor editor = preferences.edit();
                for (Map.Entry<String, ?> entry : values.entrySet())
                    write(editor, entry.getKey(), entry.getValue());
                if (editor.commit()) {
                    Map<String, ?> persisted = preferences.getAll();
                    boolean verified = true;
                    for (Map.Entry<String, ?> entry : values.entrySet()) {
                        // A null value verifies only if the key is now absent.
                        final boolean isEqual = Objects.equals(entry.getValue(), persisted.get(entry.getKey()));
                        verified &= isEqual;
                    }
                    if (verified) return true;
                }
                // Reached when commit returns false or any read-back value differs.
                restore(preferences, previous, values);
                return false;
            } catch (RuntimeException e) {
                // A failure during rollback is swallowed, so put returns false instead of
                // throwing.
                try {
                    restore(preferences, previous, values);
                } catch (RuntimeException ignored) {
                }
                return false;
            }
        }
    }

    private static void restore(final SharedPreferences preferences,
            final Map<String, Object> previous, final Map<String, ?> values) {
        // Current values are read again so that keys another writer has changed since this batch
        // stay as they are: if this batch set a key to 1 and another edit then set it to 2, that
        // key is not rolled back.
        Map<String, ?> current = preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        // Only roll back keys that still hold the value this batch wrote.
        for (Map.Entry<String, Object> entry : previous.entrySet())
            if (Objects.equals(current.get(entry.getKey()), values.get(entry.getKey())))
                write(editor, entry.getKey(), entry.getValue());
        // The result of the rollback commit is not checked or reported.
        editor.commit();
    }

    private static void write(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
            return;
        }
        final boolean isString = value instanceof String;
        if (isString) {
            editor.putString(key, (String) value);
            return;
        }
        final boolean isBoolean = value instanceof Boolean;
        if (isBoolean) {
            editor.putBoolean(key, (Boolean) value);
            return;
        }
        final boolean isInteger = value instanceof Integer;
        if (isInteger) {
            editor.putInt(key, (Integer) value);
            return;
        }
        final boolean isLong = value instanceof Long;
        if (isLong) {
            editor.putLong(key, (Long) value);
            return;
        }
        final boolean isFloat = value instanceof Float;
        if (isFloat) {
            editor.putFloat(key, (Float) value);
            return;
        }
        final boolean isSet = value instanceof Set;
        if (isSet) {
            // Elements are copied into a new HashSet and treated as Strings without any check.
            editor.putStringSet(key, new HashSet<String>((Set<String>) value));
            return;
        }
        // Any other type, such as Double, is not written and falls through to this check.
        Preconditions3.checkArgument("Unsupported preference type");
    }
}
