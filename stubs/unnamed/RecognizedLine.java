/* Stand-in for ML Kit's Text.Line, as the tree names it: not the real library. */
package unnamed;

public class RecognizedLine extends RecognizedElement {
}
