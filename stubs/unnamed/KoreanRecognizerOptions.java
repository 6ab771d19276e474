/* Stand-in for ML Kit's KoreanTextRecognizerOptions, as the tree names it: not the real library. */
package unnamed;

public final class KoreanRecognizerOptions implements TextRecognizerOptionsInterface {
}
