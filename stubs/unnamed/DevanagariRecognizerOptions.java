/* Stand-in for ML Kit's DevanagariTextRecognizerOptions, as the tree names it: not the real library. */
package unnamed;

public final class DevanagariRecognizerOptions implements TextRecognizerOptionsInterface {
}
