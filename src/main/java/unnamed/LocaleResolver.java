/*
 * Maps a language tag to one of five supported codes by its prefix, falling back to "tr".
 */
package unnamed;

public abstract class LocaleResolver {

    public static String normalizeLanguage(String language) {
        if (TextReplacer.startsWith(language, "tr", false)) {
            return "tr";
        }
        if (TextReplacer.startsWith(language, "en", false)) {
            return "en-us";
        }
        if (TextReplacer.startsWith(language, "de", false)) {
            return "de";
        }
        if (TextReplacer.startsWith(language, "fr", false)) {
            return "fr";
        }
        if (TextReplacer.startsWith(language, "es", false)) {
            return "es";
        }
        // Any other prefix falls back here; for example "ja" gives "tr", while "en-GB" gives
        // "en-us" above.
        return "tr";
    }
}
