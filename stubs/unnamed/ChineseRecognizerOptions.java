/* Stand-in for ML Kit's ChineseTextRecognizerOptions, as the tree names it: not the real library. */
package unnamed;

public final class ChineseRecognizerOptions implements TextRecognizerOptionsInterface {
}
