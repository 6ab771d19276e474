/*
 * Stores and reads the keyboard's settings as static get/set pairs over one SharedPreferences
 * file, kept in device-protected storage when that storage context is available. Every getter
 * supplies its own default, so a key that was never written still returns a usable value. Setters
 * write through apply(), so the new value is visible to later reads at once while the disk write
 * happens in the background. User dictionary words are kept as a single string set, and each add
 * or remove rewrites that whole set.
 */
package com.ixlezo.accessimind.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyboardPrefs {

    private static final String PREF_NAME = "accessimind_keyboard_prefs";

    /**
     * Typing-confirmation modes are stored as plain ints; getTypingMode falls back to
     * TYPING_MODE_LIFT_LETTERS (2) when nothing has been saved.
     */
    public static final int TYPING_MODE_DOUBLE_TAP = 0;
    public static final int TYPING_MODE_LIFT_ALL = 1;
    public static final int TYPING_MODE_LIFT_LETTERS = 2;

    /**
     * Echo modes are stored as ints, and the default is ECHO_CHARS_AND_WORDS; its value 3 equals
     * ECHO_CHARS | ECHO_WORDS.
     */
    public static final int ECHO_NONE = 0;
    public static final int ECHO_CHARS = 1;
    public static final int ECHO_WORDS = 2;
    public static final int ECHO_CHARS_AND_WORDS = 3;

    /**
     * Every accessor calls this, so every setting and the dictionary share one file, looked up
     * through the application context rather than the caller's context.
     */
    private static SharedPreferences getPrefs(Context c) {
        Context app = c.getApplicationContext();
        Context dev = app.createDeviceProtectedStorageContext();
        // Uses the application's normal storage only when the device-protected context comes back
        // null.
        Context storage = dev != null ? dev : app;
        return storage.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Genel
    public static int getTypingMode(Context c) { return getPrefs(c).getInt("pref_typing_confirmation", TYPING_MODE_LIFT_LETTERS); }
    /**
     * No range check is made, so any int passed here is stored and later returned unchanged by
     * getTypingMode.
     */
    public static void setTypingMode(Context c, int m) { getPrefs(c).edit().putInt("pref_typing_confirmation", m).apply(); }

    public static int getEchoMode(Context c) { return getPrefs(c).getInt("pref_keyboard_echo", ECHO_CHARS_AND_WORDS); }
    public static void setEchoMode(Context c, int m) { getPrefs(c).edit().putInt("pref_keyboard_echo", m).apply(); }

    public static boolean isAutoCap(Context c) { return getPrefs(c).getBoolean("pref_auto_cap", true); }
    public static void setAutoCap(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_auto_cap", e).apply(); }

    public static boolean isPredictionsEnabled(Context c) { return getPrefs(c).getBoolean("pref_prediction_enabled", true); }
    public static void setPredictionsEnabled(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_prediction_enabled", e).apply(); }

    public static boolean isAudioFeedback(Context c) { return getPrefs(c).getBoolean("pref_keyboard_audio_feedback", true); }
    public static void setAudioFeedback(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_keyboard_audio_feedback", e).apply(); }

    public static boolean isVibrationEnabled(Context c) { return getPrefs(c).getBoolean("pref_keyboard_vibration", true); }
    public static void setVibrationEnabled(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_keyboard_vibration", e).apply(); }

    // Seçim Yardımcısı
    public static boolean isAnnounceUppercase(Context c) { return getPrefs(c).getBoolean("pref_announce_uppercase", true); }
    public static void setAnnounceUppercase(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_announce_uppercase", e).apply(); }

    public static boolean isPhoneticEnabled(Context c) { return getPrefs(c).getBoolean("pref_phonetic_letters", true); }
    public static void setPhoneticEnabled(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_phonetic_letters", e).apply(); }

    // Klavye düzeni
    public static String getLayoutId(Context c) { return getPrefs(c).getString("pref_keyboard_layout", "AUTO"); }
    /**
     * Stores any string, including null; getLayoutId returns "AUTO" only while the key is absent.
     */
    public static void setLayoutId(Context c, String id) { getPrefs(c).edit().putString("pref_keyboard_layout", id).apply(); }

    public static boolean isShowNumberRow(Context c) { return getPrefs(c).getBoolean("pref_show_number_row", true); }
    public static void setShowNumberRow(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_show_number_row", e).apply(); }

    /**
     * Height is kept as a percentage, with 100 as the default, and is not clamped here on read or
     * write.
     */
    public static int getKeyboardHeightPercent(Context c) { return getPrefs(c).getInt("pref_keyboard_height", 100); }
    public static void setKeyboardHeightPercent(Context c, int p) { getPrefs(c).edit().putInt("pref_keyboard_height", p).apply(); }

    public static String getKeyTextSize(Context c) { return getPrefs(c).getString("pref_key_text_size", "normal"); }
    /**
     * The size is a free-form string; the getter's default is "normal".
     */
    public static void setKeyTextSize(Context c, String size) { getPrefs(c).edit().putString("pref_key_text_size", size).apply(); }

    /**
     * The theme is stored as a string and defaults to "DARK".
     */
    public static String getTheme(Context c) { return getPrefs(c).getString("pref_theme", "DARK"); }
    public static void setTheme(Context c, String theme) { getPrefs(c).edit().putString("pref_theme", theme).apply(); }

    // Gelişmiş
    public static boolean isVolumeCursorControl(Context c) { return getPrefs(c).getBoolean("pref_volume_cursor_control", false); }
    /**
     * This is the only boolean setting here whose default is false.
     */
    public static void setVolumeCursorControl(Context c, boolean e) { getPrefs(c).edit().putBoolean("pref_volume_cursor_control", e).apply(); }

    // Kullanıcı sözlüğü
    public static java.util.List<String> getUserDictionaryWords(Context c) {
        // An empty set is the default, so a dictionary that was never written yields an empty
        // list.
        java.util.Set<String> set = getPrefs(c).getStringSet("user_dictionary_words", java.util.Collections.<String>emptySet());
        // The words are copied into a new list, so sorting it and changing it leave the stored set
        // alone. Sorting uses String's natural order, which is case-sensitive: "apple" and "Zebra"
        // come back as "Zebra", "apple".
        java.util.ArrayList<String> out = new java.util.ArrayList<>(set);
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * Null and blank input is ignored, and the word is trimmed before it is stored, so "  hi " is
     * saved as "hi".
     */
    public static void addUserDictionaryWord(Context c, String word) {
        if (word == null) return;
        word = word.trim();
        if (word.isEmpty()) return;
        SharedPreferences p = getPrefs(c);
        // The stored set is copied into a new HashSet because the set returned by getStringSet
        // must not be modified in place.
        java.util.Set<String> set = new java.util.HashSet<>(p.getStringSet("user_dictionary_words", java.util.Collections.<String>emptySet()));
        // Adding a word that is already stored changes nothing, since the set keeps one copy.
        // Matching is case-sensitive, so "Hi" and "hi" are separate entries.
        set.add(word);
        p.edit().putStringSet("user_dictionary_words", set).apply();
    }

    /**
     * The word is matched exactly as given, with no trimming, so " hi" will not remove the stored
     * "hi".
     */
    public static void removeUserDictionaryWord(Context c, String word) {
        if (word == null) return;
        SharedPreferences p = getPrefs(c);
        java.util.Set<String> set = new java.util.HashSet<>(p.getStringSet("user_dictionary_words", java.util.Collections.<String>emptySet()));
        set.remove(word);
        p.edit().putStringSet("user_dictionary_words", set).apply();
    }
}
