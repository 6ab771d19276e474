/*
 * The translate part of a logged ML Kit event: the language pair it concerns.
 */
package unnamed;

public final class TranslateEventPayload {
    public final LanguagePairInfo languagePair;

    public TranslateEventPayload(LanguagePairInfo languagePair) {
        this.languagePair = languagePair;
    }
}
