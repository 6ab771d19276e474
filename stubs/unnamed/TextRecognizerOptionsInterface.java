/* Stand-in for ML Kit's TextRecognizerOptionsInterface, as the tree names it: not the real library. */
package unnamed;

public interface TextRecognizerOptionsInterface {
}
