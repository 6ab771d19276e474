/*
 * The source and target language of a translator event.
 */
package unnamed;

public final class LanguagePairInfo {
    public String source;
    public String target;
}
