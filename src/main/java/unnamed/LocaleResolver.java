package unnamed;

public abstract class LocaleResolver {

    public static String normalizeLanguage(String str) {
        // Prefixes are checked in this order. English maps to "en-us", and anything unmatched
        // falls back to "tr".
        if (TextReplacer.startsWith(str, "tr", false)) {
            return "tr";
        }
        if (TextReplacer.startsWith(str, "en", false)) {
            return "en-us";
        }
        if (TextReplacer.startsWith(str, "de", false)) {
            return "de";
        }
        if (TextReplacer.startsWith(str, "fr", false)) {
            return "fr";
        }
        if (TextReplacer.startsWith(str, "es", false)) {
            return "es";
        }
        return "tr";
    }
}
