/*
 * Picks the UI locale for the app and applies it to contexts and activities. resolveLocale reads
 * the stored language preference, normalizes it, and falls back to the device's primary locale
 * when it is unset, "system", unreadable, or yields no language. wrapContext and applyLocale then
 * push that locale into the JVM default, the default LocaleList and a copied Configuration,
 * catching every Throwable and leaving the context as it was on failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public abstract class LocaleHelper {
    /**
     * Holds either "system" or a language tag, possibly in resource-folder form, which
     * normalizeLanguageTag converts.
     */
    private static final String PREF_KEY_UI_LANGUAGE = "pref_accessimind_ui_language";

    static {
        Collections.unmodifiableList(new ArrayList<>(Arrays.asList(
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8), new LanguageOption(8),
                new LanguageOption(8), new LanguageOption(8), new LanguageOption(8))));
    }

    /**
     * Returns the device's preferred locale: the first entry of the system LocaleList, else the
     * older Configuration.locale field, else the JVM default when both are missing or the lookup
     * throws.
     */
    public static Locale getSystemLocale() {
        try {
            Configuration systemConfig = Resources.getSystem().getConfiguration();

            // The device's LocaleList holds the user's list of preferred languages
            LocaleList deviceLocales = systemConfig.getLocales();
            if (deviceLocales != null && !deviceLocales.isEmpty()) {
                // Return the first locale, which is considered the primary/most preferred one
                return deviceLocales.get(0);
            }

            // Reached only when the LocaleList is null or empty.
            Locale configLocale = systemConfig.locale;
            if (configLocale != null) {
                return configLocale;
            }
        } catch (Throwable e) {
            // Ignore and fall back
        }

        // If for any reason we can't get the system locale, fall back to the JVM's default
        return Locale.getDefault();
    }

    /**
     * Turns a stored tag into BCP 47 form: " pt_BR " becomes "pt-BR", "in" becomes "id", and
     * "values-pt-rBR" loses its prefix to give "pt-rBR", then "pt-BR". tag must not be null.
     */
    public static String normalizeLanguageTag(String tag) {
        String result = tag.trim().replace('_', '-');
        // "in" is the old ISO code for Indonesian; this check runs before the prefix is stripped,
        // so "values-in" still comes out as "in".
        if ("in".equalsIgnoreCase(result)) return "id";
        if (result.startsWith("values-")) {
            String s = result.substring("values-".length());
            // b+ qualifiers are not handled by the -r rewrite, so these two are mapped explicitly;
            // any other b+ form is returned with its plus signs intact.
            if (s.equals("b+es+419")) return "es-419";
            if (s.equals("b+sr+Latn")) return "sr-Latn";
            // Replaces every "-r", not only the first, to drop the region marker.
            s = s.replace("-r", "-");
            result = s;
        }
        return result;
    }

    /**
     * Reads the UI language preference and turns it into a Locale; a null context, a blank or
     * "system" value, or a failure reading preferences all lead to the device locale.
     */
    public static Locale resolveLocale(Context context) {
        String languageTag = "system";
        try {
            if (context != null) {
                // The default "system" applies when the key has never been stored.
                languageTag = PreferenceFactory.getPreferences(context).getString(PREF_KEY_UI_LANGUAGE, "system");
                // Any capitalization of "system", or an empty value, is folded to the exact
                // literal so the equals check after the try block matches it.
                if (TextUtils.isEmpty(languageTag) || "system".equalsIgnoreCase(languageTag)) {
                    languageTag = "system";
                } else {
                    languageTag = normalizeLanguageTag(languageTag);
                }
            }
        } catch (Throwable ignored) {
            // Any failure here, such as preferences that cannot be read, falls back to the system
            // locale.
            languageTag = "system";
        }
        if ("system".equals(languageTag)) {
            return getSystemLocale();
        }
        // forLanguageTag does not reject malformed tags; it can return a locale with an empty
        // language, which the next check sends to the system fallback.
        Locale locale = Locale.forLanguageTag(languageTag);
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            return locale;
        }
        return getSystemLocale();
    }

    /**
     * Returns a context whose resources use the resolved locale, or the given context unchanged
     * when it has no resources or anything throws; null in gives null out.
     */
    public static Context wrapContext(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Locale locale = resolveLocale(context);
            if (locale == null) {
                return context;
            }
            // Sets the process-wide JVM default as a side effect, so formatting elsewhere in the
            // process follows the chosen locale too.
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            if (resources == null) {
                return context;
            }
            // Copies the current configuration so only locale, locale list and layout direction
            // change.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // Also replaces the default LocaleList for the whole process.
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // Derives left-to-right or right-to-left from the locale, so an Arabic locale flips
            // layouts.
            configuration.setLayoutDirection(locale);
            // Updates the original Resources in place as well, so code still holding the unwrapped
            // context sees the new locale.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return context.createConfigurationContext(configuration);
        } catch (Throwable ignored) {
            return context;
        }
    }

    /**
     * Same steps as wrapContext, applied only to the activity's existing Resources with no new
     * context; a null activity makes getResources throw, which the catch absorbs.
     */
    public static void applyLocale(Activity activity) {
        try {
            Locale locale = resolveLocale(activity);
            if (locale == null) {
                return;
            }
            Locale.setDefault(locale);
            Resources resources = activity.getResources();
            if (resources == null) {
                return;
            }
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Throwable ignored) {
        }
    }

}
