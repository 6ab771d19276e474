package unnamed;

/**
 * Where a translation's failure is reported.
 */
public interface TranslationEngine {
    void onError(String error);
}
