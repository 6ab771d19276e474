/*
 * One entry of the UI language list that LocaleHelper builds when it loads; the entries carry only
 * their kind.
 */
package unnamed;

public final class LanguageOption {
    public final int kind;

    public LanguageOption(int kind) {
        this.kind = kind;
    }
}
