/*
 * One option of the reading selector as the quick options show it: its id, the preference that
 * switches it on and whether it is shown. SENTENCE is the sentence granularity, switched by the
 * same preference as ReaderOperation.SENTENCE.
 */
package unnamed;

public final class SelectorOption {
    public static final SelectorOption SENTENCE =
            new SelectorOption(ReaderOperation.SENTENCE.name(), ReaderOperation.SENTENCE.key, true);

    public final String id;
    public final String preferenceKey;
    public final boolean enabled;

    public SelectorOption(String id, String preferenceKey, boolean enabled) {
        this.id = id;
        this.preferenceKey = preferenceKey;
        this.enabled = enabled;
    }

    public String name() {
        return id;
    }
}
