/*
 * Stores and reads the speech recognition mode and language in default shared preferences, guarded
 * by a one-time migration. Every read and write first runs ensurePreserved. That call checks the
 * stored types and, when a legacy language key exists, saves a JSON backup of the old values,
 * copies the legacy language into the new key and writes a completion marker in one commit. A
 * static failure flag, once set, makes every later access throw for the rest of the process. The
 * language can fall back to a system-resolved tag and be turned into a Locale, a localized Context
 * or a recognizer request flag.
 */
package com.ixlezo.accessimind.voice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.speech.RecognizerIntent;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.translation.AccessiMindLocaleCatalog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Preconditions2;
import unnamed.ErrorReporter;

public final class SpeechRecognitionPreferences {
    public static final String MODE = "pref_google_speech_mode";
    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";
    /**
     * Marker written as the int 1 when migration has finished; BACKUP holds the JSON snapshot of
     * the pre-migration values.
     */
    public static final String COMPLETE = "accessimind.compat.recognition.migration.v1";
    public static final String BACKUP = "accessimind.compat.recognition.raw_backup.v1";
    public static final String LEGACY_LANGUAGE = "pref_voice_language";

    /**
     * Set on any failed commit or unexpected runtime error; never cleared, so all later calls
     * through ensurePreserved throw.
     */
    private static boolean persistenceFailed;

    private SpeechRecognitionPreferences() {
    }

    public static String mode(Context context) {
        return mode(SettingsPreservationManager.getDefaultPrefs(context));
    }

    public static void setMode(Context context, String value) {
        setMode(SettingsPreservationManager.getDefaultPrefs(context), value);
    }

    public static void setMode(SharedPreferences preferences, String value) {
        // Only the two mode constants are accepted. If rejectArgument returns instead of throwing,
        // the return still prevents any write.
        if (!ONLINE.equals(value) && !OFFLINE.equals(value)) {
            Preconditions2.rejectArgument("Unknown recognition mode");
            return;
        }
        ensurePreserved(preferences);
        // commit is synchronous and returns false on failure, which sets the failure flag.
        boolean stored = preferences.edit().putString(MODE, value).commit();
        if (!stored) {
            persistenceFailed = true;
            ErrorReporter.report("Recognition mode could not be persisted");
        }
    }

    public static void ensurePreserved(Context context) {
        ensurePreserved(SettingsPreservationManager.getDefaultPrefs(context));
    }

    /**
     * Synchronized so two threads cannot run the migration at once through this class.
     */
    public static synchronized void ensurePreserved(SharedPreferences preferences) {
        if (preferences == null || persistenceFailed) {
            throw new IllegalStateException("Speech settings persistence failed");
        }
        // Copying into a snapshot lets the later comparison detect values changed by another
        // writer mid-migration.
        Map<String, ?> values = new HashMap<>(preferences.getAll());
        String[] keys = {MODE, "pref_accessimind_speech_language"};
        for (String key : keys) {
            if (values.containsKey(key) && !(values.get(key) instanceof String)) {
                throw new IllegalStateException(
                        "Invalid speech setting type; previous values retained");
            }
        }
        // Without the legacy key there is nothing to migrate, so the type checks above are the
        // only work.
        if (!values.containsKey(LEGACY_LANGUAGE)) {
            return;
        }
        try {
            if (values.containsKey(COMPLETE)) {
                // An existing marker is trusted only if it is the Integer 1 and the backup is a
                // String that parses as JSON. Otherwise a JSONException is raised and converted
                // below without setting the failure flag.
                if (!Integer.valueOf(1)
                        .equals(values.get(COMPLETE))
                        || !(values.get(BACKUP) instanceof String)) {
                    throw new JSONException("Invalid recognition migration record");
                }
                new JSONObject((String) values.get(BACKUP));
                return;
            }
            Object legacyValue = values.get(LEGACY_LANGUAGE);
            // The legacy language must be a String of at most 128 characters, matching the limit
            // setLanguage enforces.
            if (!(legacyValue instanceof String)
                    || ((String) legacyValue).length() > 128) {
                throw new JSONException("Invalid previous recognition language");
            }
            JSONObject backup = new JSONObject();
            // Each key gets an object with "present" and, if present, "value". For a legacy
            // "tr-TR", mode "offline" and no new key, the new key records only present=false.
            for (String key : new String[]{LEGACY_LANGUAGE, MODE,
                    "pref_accessimind_speech_language"}) {
                JSONObject entry = new JSONObject()
                        .put("present", values.containsKey(key));
                if (values.containsKey(key)) {
                    entry.put("value", values.get(key));
                }
                backup.put(key, entry);
            }
            if (!preferences.getAll().equals(values)) {
                throw new IllegalStateException("Speech settings changed during migration");
            }
            android.content.SharedPreferences.Editor editor = preferences.edit();
            // An existing backup is kept untouched and only checked to parse, so a rerun never
            // overwrites the first snapshot.
            if (!values.containsKey(BACKUP)) {
                editor.putString(BACKUP, backup.toString());
            } else {
                new JSONObject(preferences.getString(BACKUP, ""));
            }
            // The legacy language is copied only if the new key is absent, so a value already
            // chosen there wins.
            if (!values.containsKey("pref_accessimind_speech_language")) {
                editor.putString("pref_accessimind_speech_language",
                        (String) legacyValue);
            }
            // Backup, copied language and marker go out in one commit, so a failed commit leaves
            // the marker unset.
            if (!editor.putInt(COMPLETE, 1)
                    .commit()) {
                persistenceFailed = true;
                throw new IllegalStateException("Speech settings could not be persisted");
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(
                    "Speech settings are invalid; previous values retained", ex);
        } catch (RuntimeException ex) {
            persistenceFailed = true;
            throw ex;
        }
    }

    public static String language(Context context) {
        ensurePreserved(context);
        String selected =
                AccessiMindLocaleCatalog.getSelectedSpeechLanguagePref(context);
        // Null, blank, "system" and "auto" (in any case) all mean no explicit choice, so a
        // concrete tag is resolved instead.
        if (selected == null || selected.trim().isEmpty() || "system".equalsIgnoreCase(selected)
                || "auto".equalsIgnoreCase(selected)) {
            selected =
                    AccessiMindLocaleCatalog.resolveSpeechLanguageTag(context);
        }
        return selected;
    }

    public static void setLanguage(SharedPreferences preferences, String value) {
        ensurePreserved(preferences);
        // Null passes through and is stored as is; the migration check still runs before this
        // validation.
        if (value != null && value.length() > 128) {
            Preconditions2.rejectArgument("Invalid language tag");
            return;
        }
        boolean stored = preferences.edit()
                .putString("pref_accessimind_speech_language", value).commit();
        if (!stored) {
            persistenceFailed = true;
            ErrorReporter.report("Recognition language could not be persisted");
        }
    }

    public static String mode(SharedPreferences preferences) {
        ensurePreserved(preferences);
        // Any stored value other than "offline", or no value at all, reads as online.
        return OFFLINE.equals(preferences.getString(MODE, ONLINE)) ? OFFLINE : ONLINE;
    }

    public static String selectedLanguage(SharedPreferences preferences) {
        ensurePreserved(preferences);
        return preferences.getString(
                "pref_accessimind_speech_language", "system");
    }

    public static Locale speechLocale(Context context) {
        // Underscores become hyphens, so "pt_BR" parses as "pt-BR". A tag that yields no language
        // falls back to the default locale.
        Locale locale = Locale.forLanguageTag(language(context).trim().replace('_', '-'));
        return locale.getLanguage().isEmpty() ? Locale.getDefault() : locale;
    }

    public static Context localizedContext(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // Only the first configured locale is compared; on a match the base context is returned
        // unchanged.
        if (locale.equals(configuration.getLocales().get(0))) {
            return base;
        }
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    public static Intent applyToRequest(Context context, Intent recognizerIntent) {
        ensurePreserved(context);
        // Offline mode sets the prefer-offline extra to true and online mode sets it to false; the
        // same intent object is returned.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE,
                OFFLINE.equals(mode(context)));
        return recognizerIntent;
    }
}
