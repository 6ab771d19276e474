/* Stand-in for ML Kit's Latin TextRecognizerOptions, as the tree names it: not the real library. */
package unnamed;

public final class DefaultRecognizerOptions implements TextRecognizerOptionsInterface {
    public static final DefaultRecognizerOptions INSTANCE = new DefaultRecognizerOptions();
}
