/* Stand-in for ML Kit's Text result, as the tree names it: not the real library; its blocks. */
package unnamed;

import java.util.List;

public class RecognizedText {
    public List blocks;
}
