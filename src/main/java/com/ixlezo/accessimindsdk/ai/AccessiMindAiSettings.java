/*
 * Keeps the AI provider profile in the default preferences of device-protected storage. Static
 * helpers read provider, key and model values straight from a Context, while an instance wraps one
 * store, first merging profile and legacy values into it and then listening for changes. A change
 * to a profile key, whether written through putString or putBoolean or by another writer, bumps a
 * process-wide revision counter and runs the optional profile-changed callback, so holders can
 * compare revision() values to spot stale state. String reads are trimmed, with blanks replaced by
 * the fallback, and provider values pass through normalizeProvider on read and on putString.
 */
package com.ixlezo.accessimindsdk.ai;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.StringUtils3;
import unnamed.Logger5;
import unnamed.Preconditions3;

public final class AccessiMindAiSettings {
    public static final String PREF_PROVIDER = "accessimind.ai.provider";
    public static final String PROVIDER_GEMINI = "gemini";
    public static final String PROVIDER_CODEX = "codex";
    public static final String PROVIDER_GEMMA = "gemma";
    public static final String PROVIDER_CUSTOM = "custom";
    public static final String PREF_GEMINI_KEY = "pref_gemini_api_key_key";
    public static final String PREF_GEMINI_MODEL = "pref_gemini_model_key";
    public static final String PREF_CODEX_MODEL = "accessimind.ai.codex.model";
    public static final String PREF_CUSTOM_URL = "accessimind.ai.custom.url";
    public static final String PREF_CUSTOM_KEY = "accessimind.ai.custom.key";
    public static final String PREF_CUSTOM_MODEL = "accessimind.ai.custom.model";
    public static final String PREF_GEMMA_MODEL = "accessimind.ai.gemma.model";
    public static final String PREF_GEMMA_FALLBACK = "accessimind.ai.gemma.enabled";
    public static final String PREF_LEGACY_CODEX_KEY = "accessimind.ai.codex.api_key";
    public static final String DEFAULT_GEMINI_MODEL = "gemini-2.5-flash";
    public static final String DEFAULT_CODEX_MODEL = "gpt-5.6-sol";
    /**
     * Already holds the default, so geminiModels returns a plain copy; the same holds for
     * CODEX_MODELS.
     */
    private static final String[] GEMINI_MODELS =
            {DEFAULT_GEMINI_MODEL, "gemini-2.0-flash", "gemini-1.5-flash", "gemini-1.5-pro"};
    private static final String[] CODEX_MODELS = {
            "gpt-6.1-sol",
            "gpt-6-astra",
            "gpt-6-sol",
            "gpt-6-luna",
            DEFAULT_CODEX_MODEL,
            "gpt-5.6-terra",
            "gpt-5.6-luna",
            "gpt-reserve",
            "codex-auto-review"
    };
    private static final String[] GEMMA_OFFLINE_MODELS = {
            "gemma-4-e2b-offline",
            "gemma-2b-ondevice"
    };
    /**
     * Pairs of old key and current key: migrate reads index 0 from the legacy store and writes the
     * value under index 1.
     */
    private static final String[][] LEGACY_KEYS = {
            {"active_provider", PREF_PROVIDER},
            {"gemini_api_key", PREF_GEMINI_KEY},
            {"gemini_model", PREF_GEMINI_MODEL},
            {"codex_model", PREF_CODEX_MODEL},
            {"custom_base_url", PREF_CUSTOM_URL},
            {"custom_api_key", PREF_CUSTOM_KEY},
            {"custom_model", PREF_CUSTOM_MODEL},
            {"gemma_offline_model", PREF_GEMMA_MODEL},
            {"gemma_offline_enabled", PREF_GEMMA_FALLBACK}
    };
    /**
     * The keys that make up a profile: migrate copies these from the profile store, and only
     * changes to these (or a full clear) reach changed().
     */
    private static final String[] PROFILE_KEYS = {
            PREF_PROVIDER,
            PREF_GEMINI_KEY,
            PREF_GEMINI_MODEL,
            PREF_CODEX_MODEL,
            PREF_CUSTOM_URL,
            PREF_CUSTOM_KEY,
            PREF_CUSTOM_MODEL,
            PREF_GEMMA_MODEL,
            PREF_GEMMA_FALLBACK
    };
    /**
     * Static, so every instance and the static migrate share one counter.
     */
    private static final AtomicLong REVISION = new AtomicLong();

    private final SharedPreferences store;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * lambda passed inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            (changed, key) -> onPreferenceChanged(changed, key);
    /**
     * Volatile because setOnProfileChanged and changed() may run on different threads.
     */
    private volatile Runnable onProfileChanged;

    public AccessiMindAiSettings(
            SharedPreferences store,
            SharedPreferences profile,
            SharedPreferences legacy) {
        if (store == null) {
            Preconditions3.checkArgument("Preferences are unavailable");
            throw null;
        }
        this.store = store;
        // Migration runs before the listener is registered, so its own commits don't call
        // changed(); migrate bumps the revision itself when it writes.
        migrate(store, profile, legacy);
        store.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Prefers the application context so an activity is not held, and uses device-protected
     * storage so the settings can be read before the user first unlocks the device; a null storage
     * context falls back to the base.
     */
    public static SharedPreferences preferences(Context context) {
        if (context == null) {
            Preconditions3.checkArgument("Context is required");
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        Context base = applicationContext == null ? context : applicationContext;
        Context storage = base.createDeviceProtectedStorageContext();
        return PreferenceManager.getDefaultSharedPreferences(storage != null ? storage : base);
    }

    public static String provider(Context context) {
        return normalizeProvider(readString(
                preferences(context),
                PREF_PROVIDER,
                PROVIDER_GEMINI));
    }

    public static String geminiKey(Context context) {
        return readString(preferences(context), PREF_GEMINI_KEY, "");
    }

    public static String geminiModel(Context context) {
        return readString(preferences(context), PREF_GEMINI_MODEL, DEFAULT_GEMINI_MODEL);
    }

    /**
     * Repairs the stored value: anything isValidCodexModel rejects, such as "foo", is overwritten
     * with DEFAULT_CODEX_MODEL, which is then returned. A blank or missing value already reads as
     * the default and is not rewritten.
     */
    public static String codexModel(Context context) {
        SharedPreferences preferences = preferences(context);
        String selected = readString(preferences, PREF_CODEX_MODEL, DEFAULT_CODEX_MODEL);
        if (isValidCodexModel(selected)) return selected;
        preferences.edit().putString(PREF_CODEX_MODEL, DEFAULT_CODEX_MODEL).apply();
        return DEFAULT_CODEX_MODEL;
    }

    public static String[] geminiModels() {
        return withDefault(GEMINI_MODELS, DEFAULT_GEMINI_MODEL);
    }

    public static String[] codexModels() {
        return withDefault(CODEX_MODELS, DEFAULT_CODEX_MODEL);
    }

    public static String[] gemmaModels() {
        return GEMMA_OFFLINE_MODELS.clone();
    }

    /**
     * Accepts a listed model in any letter case, or else a value starting with lower-case "gpt-6"
     * or "gpt-5.6": "GPT-6-SOL" passes by the list, "gpt-6-x" by prefix, while "GPT-6-x" and
     * "gpt-4" fail. Surrounding spaces are ignored.
     */
    public static boolean isValidCodexModel(String value) {
        if (value == null || value.trim().isEmpty()) return false;
        String candidate = value.trim();
        for (String model : CODEX_MODELS) {
            if (model.equalsIgnoreCase(candidate)) return true;
        }
        return candidate.startsWith("gpt-6") || candidate.startsWith("gpt-5.6");
    }

    public static void removeLegacyCodexKey(Context context) {
        preferences(context).edit().remove(PREF_LEGACY_CODEX_KEY).apply();
    }

    /**
     * Reads the shared static counter, so it also moves when other instances or migrate record a
     * change.
     */
    public long revision() {
        return REVISION.get();
    }

    /**
     * Maps the old "gemma_offline" name to PROVIDER_GEMMA and keeps the three other known names;
     * null and anything else, including another letter case such as "Codex", become
     * PROVIDER_GEMINI.
     */
    public static String normalizeProvider(String value) {
        if ("gemma_offline".equals(value)) return PROVIDER_GEMMA;
        if (PROVIDER_CODEX.equals(value) || PROVIDER_GEMMA.equals(value)
                || PROVIDER_CUSTOM.equals(value)) return value;
        return PROVIDER_GEMINI;
    }

    // Copies profile and legacy keys that the target lacks, then renames the old offline provider.
    public static void migrate(
            SharedPreferences target,
            SharedPreferences profile,
            SharedPreferences legacy) {
        SharedPreferences.Editor editor = target.edit();
        // Keys already in the target are never overwritten, and each copied key is added here, so
        // when both sources hold a key the profile store, read first, wins over the legacy one.
        HashSet<String> existing = new HashSet<>(target.getAll().keySet());
        boolean changed = false;
        // A source that is the target itself is skipped, since all its keys already count as
        // existing.
        if (profile != null && profile != target) {
            Map<String, ?> source = profile.getAll();
            for (String key : PROFILE_KEYS) {
                if (!existing.contains(key) && source.containsKey(key)) {
                    copy(editor, key, source.get(key));
                    existing.add(key);
                    changed = true;
                }
            }
        }
        if (legacy != null && legacy != target) {
            Map<String, ?> source = legacy.getAll();
            for (String[] spec : LEGACY_KEYS) {
                if (!existing.contains(spec[1]) && source.containsKey(spec[0])) {
                    copy(editor, spec[1], source.get(spec[0]));
                    existing.add(spec[1]);
                    changed = true;
                }
            }
        }
        // commit() is synchronous and returns whether the write landed; on failure the provider
        // rename and the revision bump are both skipped.
        if (changed && !editor.commit()) {
            Logger5.log("AI settings migration failed");
            return;
        }
        // Runs even when nothing was copied, so an old "gemma_offline" value already in the target
        // is still renamed.
        String raw = target.getString(PREF_PROVIDER, PROVIDER_GEMINI);
        boolean providerMigrated = "gemma_offline".equals(raw);
        if (providerMigrated
                && !target.edit().putString(PREF_PROVIDER, PROVIDER_GEMMA).commit()) {
            Logger5.log("AI provider migration failed");
            return;
        }
        // The revision moves only when something was actually written.
        if (changed || providerMigrated) REVISION.incrementAndGet();
    }

    /**
     * Only String and Boolean values are carried over; any other type, or null, is not written and
     * is reported through Preconditions3 with the key in the message.
     */
    private static void copy(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof String) { editor.putString(key, (String) value); return; }
        if (value instanceof Boolean) { editor.putBoolean(key, (Boolean) value); return; }
        Preconditions3.checkArgument(StringUtils3.concat("Invalid AI setting type: ", key));
    }

    /**
     * Returns a copy so callers cannot change the static lists, appending the default at the end
     * when absent: {"a","b"} with "c" gives {"a","b","c"}.
     */
    private static String[] withDefault(String[] values, String defaultValue) {
        for (String value : values) if (value.equals(defaultValue)) return values.clone();
        String[] models = Arrays.copyOf(values, values.length + 1);
        models[values.length] = defaultValue;
        return models;
    }

    /**
     * Whitespace-only and missing values give the fallback; others are trimmed, so "  x " reads as
     * "x".
     */
    private static String readString(SharedPreferences preferences, String key, String fallback) {
        String value = preferences.getString(key, fallback);
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    public String string(String key, String fallback) {
        return readString(store, key, fallback);
    }

    public boolean bool(String key, boolean fallback) {
        return store.getBoolean(key, fallback);
    }

    public String provider() {
        return normalizeProvider(string(PREF_PROVIDER, PROVIDER_GEMINI));
    }

    /**
     * A null value is stored as an empty string. Writes that would not change the stored value
     * return early, so the revision and callback move only on real changes; changed() runs before
     * apply(), while the store still holds the old value.
     */
    public void putString(String key, String value) {
        String next = value == null ? "" : value.trim();
        if (PREF_PROVIDER.equals(key)) next = normalizeProvider(next);
        // contains() is needed because getString's "" default would make an absent key look equal
        // to an empty next value and skip the first write.
        if (store.contains(key) && Objects.equals(store.getString(key, ""), next)) return;
        changed();
        store.edit().putString(key, next).apply();
    }

    public void putBoolean(String key, boolean value) {
        if (store.contains(key) && store.getBoolean(key, !value) == value) return;
        changed();
        store.edit().putBoolean(key, value).apply();
    }

    public void setOnProfileChanged(Runnable callback) {
        onProfileChanged = callback;
    }

    /**
     * A null key, which the platform reports when the whole file is cleared, counts as a profile
     * change; keys outside PROFILE_KEYS are ignored.
     */
    public void onPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && !isProfileKey(key)) return;
        changed();
    }

    private static boolean isProfileKey(String key) {
        for (String profileKey : PROFILE_KEYS) if (profileKey.equals(key)) return true;
        return false;
    }

    private void changed() {
        REVISION.incrementAndGet();
        // Read once into a local so a concurrent setOnProfileChanged(null) cannot clear it between
        // the check and the call.
        Runnable callback = onProfileChanged;
        if (callback != null) callback.run();
    }
}
