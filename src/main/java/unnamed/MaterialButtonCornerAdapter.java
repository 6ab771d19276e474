/*
 * Float accessor that casts each AdjustableView to MaterialButton and hands the get to
 * MaterialButton.b and the set to MaterialButton.c.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonCornerAdapter extends FloatValueAccessor {
    @Override
    public final float getValue(AdjustableView view) {
        return MaterialButton.b((MaterialButton) view);
    }

    @Override
    public final void setValue(AdjustableView view, float f) {
        MaterialButton.c((MaterialButton) view, f);
    }
}
