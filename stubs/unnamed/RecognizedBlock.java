/* Stand-in for ML Kit's Text.TextBlock, as the tree names it: not the real library; its lines. */
package unnamed;

import java.util.List;

public class RecognizedBlock {
    public List lines;
}
