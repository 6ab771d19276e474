/* Stand-in for ML Kit's JapaneseTextRecognizerOptions, as the tree names it: not the real library. */
package unnamed;

public final class JapaneseRecognizerOptions implements TextRecognizerOptionsInterface {
}
