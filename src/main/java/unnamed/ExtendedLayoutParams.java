/*
 * Subclass of LinearLayout.LayoutParams that adds nothing: each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExtendedLayoutParams extends LinearLayout.LayoutParams {
    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
