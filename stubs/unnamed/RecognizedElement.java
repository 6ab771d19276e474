/* Stand-in for ML Kit's recognized text element, as the tree names it: not the real library. */
package unnamed;

import android.graphics.Rect;

public class RecognizedElement {
    public String text;
    public Rect boundingBox;
}
