/*
 * Keeps a fixed catalog of supported languages keyed by BCP 47 tag, maps raw tags and locales onto
 * catalog tags, stores the speech-language preference, and builds label and value arrays for
 * selectors. The catalog is built once in the static initializer, and BY_TAG indexes it by tag.
 * The preference is read through SettingsPreservationManager. It is written to both the normal and
 * the device-protected default preferences, and then a snapshot is scheduled. The stored value
 * "system" means follow the device locale, which toBcp47Tag turns into a catalog tag.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AccessiMindLocaleCatalog {

    public static final String PREF_SPEECH_RECOGNITION_LANGUAGE = "pref_accessimind_speech_language";
    /**
     * Stored preference value meaning follow the device locale; resolveSpeechLanguageTag treats
     * "auto", empty and blank input the same way.
     */
    public static final String VALUE_SYSTEM_DEFAULT = "system";

    /**
     * One catalog row: the tag and the three names that getDisplayLabel combines into a selector
     * label.
     */
    public static final class LocaleEntry {
        public final String resourceQualifier;
        public final String bcp47Tag;
        public final String nativeName;
        public final String turkishName;
        public final String englishName;

        public LocaleEntry(String resourceQualifier, String bcp47Tag, String nativeName, String turkishName, String englishName) {
            this.resourceQualifier = resourceQualifier;
            this.bcp47Tag = bcp47Tag;
            this.nativeName = nativeName;
            this.turkishName = turkishName;
            this.englishName = englishName;
        }

        /**
         * Turkish UI gives the Turkish name with the native name and tag, e.g. "Rusça (Русский -
         * ru-RU)"; any other UI language gives "Русский (Russian - ru-RU)".
         */
        public String getDisplayLabel(Locale ui) {
            // A missing locale is treated as Turkish
            boolean tr = "tr".equalsIgnoreCase(ui != null ? ui.getLanguage() : "tr");
            return tr
                ? turkishName + " (" + nativeName + " - " + bcp47Tag + ")"
                : nativeName + " (" + englishName + " - " + bcp47Tag + ")";
        }
    }

    /**
     * Insertion order of this list is the order of every selector array built below.
     */
    private static final List<LocaleEntry> SUPPORTED_LOCALES;
    /**
     * Every lookup in this class lowercases its key first, so the lowercase key is the one that
     * matches, e.g. "sr-latn-rs" finds the Serbian entry.
     */
    private static final Map<String, LocaleEntry> BY_TAG;

    static {
        // Tags here are the canonical forms every normalizer returns, so a catalog tag passed
        // through normalizeTag comes back unchanged.
        ArrayList<LocaleEntry> list = new ArrayList<LocaleEntry>();
        list.add(new LocaleEntry("values-tr", "tr-TR", "Türkçe", "Türkçe", "Turkish"));
        list.add(new LocaleEntry("values", "en-US", "English (US)", "İngilizce (ABD)", "English (United States)"));
        list.add(new LocaleEntry("values-en-rGB", "en-GB", "English (UK)", "İngilizce (Birleşik Krallık)", "English (United Kingdom)"));
        list.add(new LocaleEntry("values-en-rAU", "en-AU", "English (Australia)", "İngilizce (Avustralya)", "English (Australia)"));
        list.add(new LocaleEntry("values-en-rIN", "en-IN", "English (India)", "İngilizce (Hindistan)", "English (India)"));
        list.add(new LocaleEntry("values-af", "af-ZA", "Afrikaans", "Afrikaanca", "Afrikaans (South Africa)"));
        list.add(new LocaleEntry("values-am", "am-ET", "አማርኛ", "Amharca", "Amharic (Ethiopia)"));
        list.add(new LocaleEntry("values-ar", "ar-SA", "العربية", "Arapça", "Arabic"));
        list.add(new LocaleEntry("values-as", "as-IN", "অসমীয়া", "Assamca", "Assamese (India)"));
        list.add(new LocaleEntry("values-az", "az-AZ", "Azərbaycan dili", "Azerbaycan Türkçesi", "Azerbaijani"));
        list.add(new LocaleEntry("values-be", "be-BY", "Беларуская", "Belarusça", "Belarusian"));
        list.add(new LocaleEntry("values-bg", "bg-BG", "Български", "Bulgarca", "Bulgarian"));
        list.add(new LocaleEntry("values-bn", "bn-BD", "বাংলা", "Bengalce", "Bengali"));
        list.add(new LocaleEntry("values-bs", "bs-BA", "Bosanski", "Boşnakça", "Bosnian"));
        list.add(new LocaleEntry("values-cy", "cy-GB", "Cymraeg", "Galce", "Welsh"));
        list.add(new LocaleEntry("values-eo", "eo", "Esperanto", "Esperanto", "Esperanto"));
        list.add(new LocaleEntry("values-es", "es-ES", "Español (España)", "İspanyolca (İspanya)", "Spanish (Spain)"));
        list.add(new LocaleEntry("values-b+es+419", "es-419", "Español (Latinoamérica)", "İspanyolca (Latin Amerika)", "Spanish (Latin America)"));
        list.add(new LocaleEntry("values-fr", "fr-FR", "Français (France)", "Fransızca (Fransa)", "French (France)"));
        list.add(new LocaleEntry("values-fr-rCA", "fr-CA", "Français (Canada)", "Fransızca (Kanada)", "French (Canada)"));
        list.add(new LocaleEntry("values-ga", "ga-IE", "Gaeilge", "İrlandaca", "Irish"));
        list.add(new LocaleEntry("values-id", "id-ID", "Bahasa Indonesia", "Endonezce", "Indonesian"));
        list.add(new LocaleEntry("values-ja", "ja-JP", "日本語", "Japonca", "Japanese"));
        list.add(new LocaleEntry("values-la", "la", "Latina", "Latince", "Latin"));
        list.add(new LocaleEntry("values-mt", "mt-MT", "Malti", "Maltaca", "Maltese"));
        list.add(new LocaleEntry("values-pt-rBR", "pt-BR", "Português (Brasil)", "Portekizce (Brezilya)", "Portuguese (Brazil)"));
        list.add(new LocaleEntry("values-pt-rPT", "pt-PT", "Português (Portugal)", "Portekizce (Portekiz)", "Portuguese (Portugal)"));
        list.add(new LocaleEntry("values-ru", "ru-RU", "Русский", "Rusça", "Russian"));
        list.add(new LocaleEntry("values-b+sr+Latn", "sr-Latn-RS", "Srpski (latinica)", "Sırpça (Latin)", "Serbian (Latin)"));
        SUPPORTED_LOCALES = Collections.unmodifiableList(list);

        Map<String, LocaleEntry> map = new LinkedHashMap<String, LocaleEntry>();
        for (LocaleEntry entry : list) {
            map.put(entry.bcp47Tag, entry);
            // For tags already lowercase, such as "eo" or "la", this second put overwrites the
            // same key with the same entry.
            map.put(entry.bcp47Tag.toLowerCase(Locale.ROOT), entry);
        }
        BY_TAG = Collections.unmodifiableMap(map);
    }

    private AccessiMindLocaleCatalog() {
    }

    public static List<LocaleEntry> getSupportedLocales() {
        return SUPPORTED_LOCALES;
    }

    /**
     * Falls back to "system" on a null context, a missing or empty value, or any Throwable from
     * the preferences layer.
     */
    public static String getSavedSpeechLanguagePreference(Context context) {
        if (context == null) return VALUE_SYSTEM_DEFAULT;
        try {
            SharedPreferences sp = SettingsPreservationManager.getDefaultPrefs(context);
            String raw = sp.getString(PREF_SPEECH_RECOGNITION_LANGUAGE, VALUE_SYSTEM_DEFAULT);
            return !TextUtils.isEmpty(raw) ? raw : VALUE_SYSTEM_DEFAULT;
        } catch (Throwable ignored) {
            return VALUE_SYSTEM_DEFAULT;
        }
    }

    /**
     * Alias of getSavedSpeechLanguagePreference under another name.
     */
    public static String getSelectedSpeechLanguagePref(Context context) {
        return getSavedSpeechLanguagePreference(context);
    }

    /**
     * Tries four steps in order: catalog match, bare language code, parse as a locale, then the
     * cleaned input itself. For example "pt_br" becomes "pt-br", which matches pt-BR. A bare "pt"
     * gives pt-PT, while "de-DE" is parsed, misses the catalog, and comes back as "de-DE". Empty
     * or null input returns "".
     */
    public static String normalizeTag(String rawTag) {
        if (TextUtils.isEmpty(rawTag)) return "";
        // Underscores become hyphens so Android-style codes such as "en_GB" match the hyphenated
        // catalog keys.
        String tag = rawTag.trim().replace('_', '-');
        LocaleEntry direct = BY_TAG.get(tag.toLowerCase(Locale.ROOT));
        if (direct != null) return direct.bcp47Tag;

        // Bare language codes only; a code with a region that missed the catalog falls through to
        // the locale parse below.
        String lower = tag.toLowerCase(Locale.ROOT);
        if ("tr".equals(lower)) return "tr-TR";
        if ("en".equals(lower)) return "en-US";
        if ("af".equals(lower)) return "af-ZA";
        if ("am".equals(lower)) return "am-ET";
        if ("ar".equals(lower)) return "ar-SA";
        if ("as".equals(lower)) return "as-IN";
        if ("az".equals(lower)) return "az-AZ";
        if ("be".equals(lower)) return "be-BY";
        if ("bg".equals(lower)) return "bg-BG";
        if ("bn".equals(lower)) return "bn-BD";
        if ("bs".equals(lower)) return "bs-BA";
        if ("cy".equals(lower)) return "cy-GB";
        if ("eo".equals(lower)) return "eo";
        if ("es".equals(lower)) return "es-ES";
        if ("fr".equals(lower)) return "fr-FR";
        if ("ga".equals(lower)) return "ga-IE";
        // "in" is the older ISO code for Indonesian, so both spellings reach the same entry.
        if ("id".equals(lower) || "in".equals(lower)) return "id-ID";
        if ("ja".equals(lower)) return "ja-JP";
        if ("la".equals(lower)) return "la";
        if ("mt".equals(lower)) return "mt-MT";
        if ("pt".equals(lower)) return "pt-PT";
        if ("ru".equals(lower)) return "ru-RU";
        if ("sr".equals(lower)) return "sr-Latn-RS";
        // Locale.forLanguageTag parses only up to the first ill-formed subtag, so input such as
        // "!!" yields an empty language and drops through to returning the cleaned tag.
        Locale locale = Locale.forLanguageTag(tag);
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) return toBcp47Tag(locale);

        return tag;
    }

    /**
     * Builds language[-script][-country] and prefers a catalog entry, then the nearest catalog tag
     * for a known language, then the built tag. For example Locale("en","NZ") builds "en-NZ",
     * misses the catalog, and maps to en-US. Locale("de") returns "de". A null locale or one
     * without a language gives tr-TR.
     */
    public static String toBcp47Tag(Locale locale) {
        if (locale == null) return "tr-TR";
        String lang = locale.getLanguage();
        if (TextUtils.isEmpty(lang)) return "tr-TR";
        // Java may report Indonesian under the old code "in"; switching to "id" lets "id-ID" match
        // the catalog.
        if ("in".equalsIgnoreCase(lang)) lang = "id";

        String script = locale.getScript();
        String country = locale.getCountry();
        StringBuilder sb = new StringBuilder(lang);
        if (!TextUtils.isEmpty(script)) sb.append('-').append(script);
        if (!TextUtils.isEmpty(country)) sb.append('-').append(country);

        String tag = sb.toString();
        // Script is kept in the built tag so "sr-Latn-RS" matches before the language-only mapping
        // runs.
        LocaleEntry direct = BY_TAG.get(tag.toLowerCase(Locale.ROOT));
        if (direct != null) return direct.bcp47Tag;

        String normalized = normalizeSimpleLang(lang, country);
        if (!TextUtils.isEmpty(normalized)) return normalized;

        return tag;
    }

    /**
     * Picks a catalog tag from the language and country, choosing the regional variant only where
     * the catalog has one. For example es with MX gives es-419, while es with US gives es-ES.
     * Returns null for a language outside the catalog. The country is upper-cased so its case does
     * not matter.
     */
    private static String normalizeSimpleLang(String lang, String country) {
        String l = lang.toLowerCase(Locale.ROOT);
        String c = country != null ? country.toUpperCase(Locale.ROOT) : "";
        if ("tr".equals(l)) return "tr-TR";
        if ("en".equals(l)) {
            if ("GB".equals(c)) return "en-GB";
            if ("AU".equals(c)) return "en-AU";
            if ("IN".equals(c)) return "en-IN";
            return "en-US";
        }
        if ("es".equals(l)) {
            if ("419".equals(c) || "MX".equals(c) || "AR".equals(c) || "CO".equals(c) || "CL".equals(c)) return "es-419";
            return "es-ES";
        }
        if ("fr".equals(l)) return "CA".equals(c) ? "fr-CA" : "fr-FR";
        if ("pt".equals(l)) return "BR".equals(c) ? "pt-BR" : "pt-PT";
        if ("af".equals(l)) return "af-ZA";
        if ("am".equals(l)) return "am-ET";
        if ("ar".equals(l)) return "ar-SA";
        if ("as".equals(l)) return "as-IN";
        if ("az".equals(l)) return "az-AZ";
        if ("be".equals(l)) return "be-BY";
        if ("bg".equals(l)) return "bg-BG";
        if ("bn".equals(l)) return "bn-BD";
        if ("bs".equals(l)) return "bs-BA";
        if ("cy".equals(l)) return "cy-GB";
        if ("eo".equals(l)) return "eo";
        if ("ga".equals(l)) return "ga-IE";
        if ("id".equals(l) || "in".equals(l)) return "id-ID";
        if ("ja".equals(l)) return "ja-JP";
        if ("la".equals(l)) return "la";
        if ("mt".equals(l)) return "mt-MT";
        if ("ru".equals(l)) return "ru-RU";
        if ("sr".equals(l)) return "sr-Latn-RS";
        return null;
    }

    /**
     * An explicit preference wins unless it is empty, "system" or "auto" after trimming, in any
     * case. A blank string such as " " trims to "", which normalizeTag returns as "", so the
     * device locale is used. A null system locale is replaced by the JVM default.
     */
    public static String resolveSpeechLanguageTag(String rawPref, Locale systemLocale) {
        if (systemLocale == null) systemLocale = Locale.getDefault();
        if (!TextUtils.isEmpty(rawPref) && !VALUE_SYSTEM_DEFAULT.equalsIgnoreCase(rawPref.trim()) && !"auto".equalsIgnoreCase(rawPref.trim())) {
            String normalized = normalizeTag(rawPref.trim());
            if (!TextUtils.isEmpty(normalized)) return normalized;
        }
        return toBcp47Tag(systemLocale);
    }

    /**
     * Resolves the saved preference against the current default locale.
     */
    public static String resolveSpeechLanguageTag(Context context) {
        return resolveSpeechLanguageTag(getSavedSpeechLanguagePreference(context), Locale.getDefault());
    }

    /**
     * Null or empty input is stored as "system", and other values are trimmed but not normalized.
     * Each write uses apply, so it reaches disk asynchronously. Any Throwable, including one from
     * the snapshot, is swallowed, and the caller gets no signal.
     */
    public static void setSavedSpeechLanguagePreference(Context context, String value) {
        if (context == null) return;
        String stored = TextUtils.isEmpty(value) ? VALUE_SYSTEM_DEFAULT : value.trim();
        try {
            // The device-protected context is Android storage readable before the user unlocks.
            // The array is built before any write, so a Throwable here leaves both stores
            // unchanged.
            Context[] contexts = new Context[] { context, context.createDeviceProtectedStorageContext() };
            for (int i = 0; i < contexts.length; i++) {
                Context target = contexts[i];
                if (target == null) continue;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(target);
                sp.edit().putString(PREF_SPEECH_RECOGNITION_LANGUAGE, stored).apply();
            }
            SettingsPreservationManager.saveSnapshotAsync(context);
        } catch (Throwable ignored) {
        }
    }

    public static void setSelectedSpeechLanguagePref(Context context, String value) {
        setSavedSpeechLanguagePreference(context, value);
    }

    /**
     * For "system", the label is the localized auto text plus the label of the device locale's
     * catalog tag. Otherwise the saved value is looked up as stored, lowercased but not
     * normalized, so a saved "pt_BR" is shown raw.
     */
    public static String getSpeechLanguageSummary(Context context) {
        String saved = getSavedSpeechLanguagePreference(context);
        Locale systemLocale = Locale.getDefault();
        if (VALUE_SYSTEM_DEFAULT.equalsIgnoreCase(saved) || TextUtils.isEmpty(saved)) {
            String resolved = resolveSpeechLanguageTag(VALUE_SYSTEM_DEFAULT, systemLocale);
            LocaleEntry entry = BY_TAG.get(resolved.toLowerCase(Locale.ROOT));
            String label = entry != null ? entry.getDisplayLabel(systemLocale) : resolved;
            return RHelper.getString(context, "speech_language_auto_system") + " (" + label + ")";
        }
        LocaleEntry selected = BY_TAG.get(saved.toLowerCase(Locale.ROOT));
        return selected != null ? selected.getDisplayLabel(systemLocale) : saved;
    }

    public static String[] getSpeechRecognitionEntries(Context context) {
        return getSelectorLabels(context, true);
    }

    public static String[] getSpeechRecognitionValues() {
        return getSelectorValues(true);
    }

    public static String[] getSourceLanguageEntries(Context context) {
        return getSelectorLabels(context, true);
    }

    /**
     * Same values as the speech list, except index 0 is "auto" instead of "system". Index
     * alignment with getSourceLanguageEntries still holds. getSelectorValues returns a new array
     * on each call, so the change stays local.
     */
    public static String[] getSourceLanguageValues() {
        String[] values = getSelectorValues(true);
        if (values.length > 0) values[0] = "auto";
        return values;
    }

    public static String[] getTargetLanguageEntries(Context context) {
        return getSelectorLabels(context, false);
    }

    public static String[] getTargetLanguageValues() {
        return getSelectorValues(false);
    }

    /**
     * Labels align index for index with getSelectorValues called with the same flag. With the 29
     * catalog entries this gives 30 labels when includeAuto is true. The auto label shows only the
     * native name of the resolved device tag, e.g. "… (Türkçe)".
     */
    public static String[] getSelectorLabels(Context context, boolean includeAuto) {
        Locale systemLocale = Locale.getDefault();
        String[] labels = new String[SUPPORTED_LOCALES.size() + (includeAuto ? 1 : 0)];
        int idx = 0;
        if (includeAuto) {
            String resolved = resolveSpeechLanguageTag(VALUE_SYSTEM_DEFAULT, systemLocale);
            LocaleEntry entry = BY_TAG.get(resolved.toLowerCase(Locale.ROOT));
            String native_name = entry != null ? entry.nativeName : resolved;
            labels[idx++] = RHelper.getString(context, "speech_language_auto_system")
                + " (" + native_name + ")";
        }
        for (int i = 0; i < SUPPORTED_LOCALES.size(); i++) {
            labels[idx++] = SUPPORTED_LOCALES.get(i).getDisplayLabel(systemLocale);
        }
        return labels;
    }

    public static String[] getSelectorValues(boolean includeAuto) {
        String[] values = new String[SUPPORTED_LOCALES.size() + (includeAuto ? 1 : 0)];
        int idx = 0;
        // The "system" value sits at index 0, matching the auto label that getSelectorLabels
        // places first.
        if (includeAuto) values[idx++] = VALUE_SYSTEM_DEFAULT;
        for (int i = 0; i < SUPPORTED_LOCALES.size(); i++) {
            values[idx++] = SUPPORTED_LOCALES.get(i).bcp47Tag;
        }
        return values;
    }

    /**
     * Empty, "system" or "auto" returns the summary of the saved preference, not of the tag passed
     * in. Other tags are trimmed and lowercased but not normalized, so an unknown form is returned
     * as given.
     */
    public static String getDisplayNameForTag(Context context, String rawTag) {
        Locale ui = Locale.getDefault();
        if (TextUtils.isEmpty(rawTag) || VALUE_SYSTEM_DEFAULT.equalsIgnoreCase(rawTag) || "auto".equalsIgnoreCase(rawTag)) {
            return getSpeechLanguageSummary(context);
        }
        LocaleEntry entry = BY_TAG.get(rawTag.trim().toLowerCase(Locale.ROOT));
        return entry != null ? entry.getDisplayLabel(ui) : rawTag;
    }
}
