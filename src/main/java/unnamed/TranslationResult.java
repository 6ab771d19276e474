package unnamed;

/**
 * One answer of the Google Translate web endpoint: the translated text and the source language it
 * detected ("" when none was given).
 */
public final class TranslationResult {
    public final String text;
    public final int kind;
    public final String sourceLanguage;

    public TranslationResult(String text, int kind, String sourceLanguage) {
        this.text = text;
        this.kind = kind;
        this.sourceLanguage = sourceLanguage;
    }
}
