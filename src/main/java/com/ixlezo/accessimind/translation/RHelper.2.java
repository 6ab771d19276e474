package com.ixlezo.accessimind.translation;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Looks up localized resource ids, strings and string arrays, and keeps Turkish and
// English fallback texts for them.
public final class RHelper {
    private static final Map<String, String> FALLBACK_STRINGS = new HashMap<>();
    private static final Map<String, String> FALLBACK_STRINGS_EN = new HashMap<>();
    private static final Map<String, String> TR_TO_KEY = new HashMap<>();
    private RHelper() {}
    public static int getId(Context c, String name) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        if (ctx != null) {
            int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
            if (id != 0) return id;
        }
        // No "id" resource by this name, so a synthetic id is derived from the name; masking the
        // sign bit keeps it non-negative, and equal names always give the same id.
        return name.hashCode() & 0x7FFFFFFF;
    }
    public static int getRawId(Context c, String name) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        if (ctx != null) return ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
        return 0;
    }
    public static String getString(Context c, String key) {
        if (key == null) return "";
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        // key (Turkish) ya da doğrudan R.string adı olabilir
        String resKey = TR_TO_KEY.containsKey(key) ? TR_TO_KEY.get(key) : key;
        if (ctx != null && resKey != null) {
            int id = ctx.getResources().getIdentifier(resKey, "string", ctx.getPackageName());
            if (id != 0) {
                try { return ctx.getString(id); } catch (Exception ignored) {}
            }
        }
        // In a Turkish locale the English table is skipped; an unregistered key is returned as-is.
        if (isTurkishLocale(ctx)) {
            String tr = FALLBACK_STRINGS.get(resKey);
            return tr != null ? tr : key;
        }
        String en = FALLBACK_STRINGS_EN.get(resKey);
        if (en != null) return en;
        // Outside Turkish, a key with no English text falls back to its Turkish text before the
        // raw key.
        String tr = FALLBACK_STRINGS.get(resKey);
        return tr != null ? tr : key;
    }
    public static String[] getStringArray(Context c, String name) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        // These six arrays come from the locale catalog and take precedence over any array
        // resource with the same name.
        if ("pref_translation_source_language_entries".equals(name)) return AccessiMindLocaleCatalog.getSourceLanguageEntries(ctx);
        if ("pref_translation_source_language_values".equals(name)) return AccessiMindLocaleCatalog.getSourceLanguageValues();
        if ("pref_translation_target_language_entries".equals(name)) return AccessiMindLocaleCatalog.getTargetLanguageEntries(ctx);
        if ("pref_translation_target_language_values".equals(name)) return AccessiMindLocaleCatalog.getTargetLanguageValues();
        if ("pref_speech_recognition_language_entries".equals(name)) return AccessiMindLocaleCatalog.getSpeechRecognitionEntries(ctx);
        if ("pref_speech_recognition_language_values".equals(name)) return AccessiMindLocaleCatalog.getSpeechRecognitionValues();
        if (ctx != null) {
            int id = ctx.getResources().getIdentifier(name, "array", ctx.getPackageName());
            if (id != 0) {
                try { return ctx.getResources().getStringArray(id); } catch (Exception ignored) {}
            }
        }
        // Never returns null; unknown names give an empty array.
        return new String[0];
    }
    public static boolean isTurkishLocale(Context c) {
        Locale locale = ContextMenuLocalizer.getSystemPrimaryLocale();
        if (locale == null) return false;
        String language = locale.getLanguage();
        // The passed context is ignored; both the two- and three-letter Turkish codes count.
        return "tr".equalsIgnoreCase(language) || "tur".equalsIgnoreCase(language);
    }
    private static void putFallback(String key, String trText, String enText) {
        FALLBACK_STRINGS.put(key, trText);
        FALLBACK_STRINGS_EN.put(key, enText);
        if (trText != null && !trText.isEmpty()) {
            TR_TO_KEY.put(trText, key);
        }
    }
    public static void registerTrKey(String trText, String key, String enText) {
        // Unlike putFallback, null texts leave existing entries in place.
        if (key == null || key.isEmpty()) return;
        if (trText != null) {
            FALLBACK_STRINGS.put(key, trText);
            // Registering the same Turkish text again remaps it to the newer key.
            TR_TO_KEY.put(trText, key);
        }
        if (enText != null) {
            FALLBACK_STRINGS_EN.put(key, enText);
        }
    }
    public static String trOrEn(Context c, String tr, String en) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        String key = tr != null ? TR_TO_KEY.get(tr) : null;
        if (key != null && ctx != null) {
            int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
            if (id != 0) {
                try {
                    return ctx.getString(id);
                } catch (Exception ignored) {
                }
            }
        }
        if (isTurkishLocale(ctx)) return tr != null ? tr : (en != null ? en : "");
        return en != null ? en : (tr != null ? tr : "");
    }
    public static boolean isTurkishLocale() { return isTurkishLocale(null); }
    public static String trOrEn(String tr, String en) { return trOrEn(null, tr, en); }
    public static String getString(Context c, String key, Object... args) {
        String format = getString(c, key);
        // Without arguments the text is returned unformatted, so '%' sequences stay literal.
        if (args == null || args.length == 0) return format;
        try {
            return String.format(ContextMenuLocalizer.getSystemPrimaryLocale(), format, args);
        } catch (Exception exception) {
            return format;
        }
    }

}
