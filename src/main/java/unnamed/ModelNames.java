/*
 * Names of downloadable ML Kit models.
 */
package unnamed;

public abstract class ModelNames {
    /** The translate model of a language pair, e.g. en and de give translate_en_de. */
    public static String languagePairName(String source, String target) {
        return "translate_" + TranslatorDelegate.languagePair(source, target);
    }
}
