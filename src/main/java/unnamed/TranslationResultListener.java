package unnamed;

/**
 * Receives the text of a finished translation (or a localized error message in its place).
 */
public interface TranslationResultListener {
    void onTransResult(String result);
}
