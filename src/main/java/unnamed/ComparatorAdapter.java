/*
 * One comparator class that works several ways, chosen by kind, with arg giving the context. Kind
 * 0 orders locales by display language under a Collator, kinds 1 and 2 order points along an axis
 * of a dot layout, where a reversed flag swaps the direction, kind 3 compares by a chain of key
 * selectors, and every other kind orders buttons in a toggle group.
 */
package unnamed;

import android.graphics.PointF;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class ComparatorAdapter implements Comparator {
    public final int kind;

    public final Object arg;

    public ComparatorAdapter(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0: {
                Collator collator = (Collator) this.arg;
                Locale a = (Locale) o1;
                Locale b = (Locale) o2;
                int compare = collator.compare(a.getDisplayLanguage(), b.getDisplayLanguage());
                return compare;
            }
            case 1: {
                DotLayoutVariantA layout = (DotLayoutVariantA) this.arg;
                PointF p1 = (PointF) o1;
                PointF p2 = (PointF) o2;
                // Orientation 1 compares y, ascending unless reversed; otherwise x is compared
                // descending unless reversed. Example: p1.x=1 and p2.x=5, not reversed, gives
                // compare(5, 1)=1, so the point with the larger x comes first.
                if (layout.orientation == 1) {
                    boolean z = layout.reversed;
                    float f1 = z ? p2.y : p1.y;
                    float f2 = z ? p1.y : p2.y;
                    return Float.compare(f1, f2);
                }
                boolean z2 = layout.reversed;
                float f3 = z2 ? p1.x : p2.x;
                float f4 = z2 ? p2.x : p1.x;
                return Float.compare(f3, f4);
            }
            case 2: {
                DotLayoutVariantB layout3 = (DotLayoutVariantB) this.arg;
                PointF p3 = (PointF) o1;
                PointF p4 = (PointF) o2;
                // Same rule as the x branch above: descending x by default and ascending when
                // reversed.
                float f5 = layout3.reversed ? p3.x : p4.x;
                float f6 = layout3.reversed ? p4.x : p3.x;
                return Float.compare(f5, f6);
            }
            case 3: {
                gq0[] selectors = (gq0[]) this.arg;
                // Selectors are tried in order and the first non-zero result wins; if all are
                // equal, or the array is empty, the result is 0.
                for (gq0 selector : selectors) {
                    Comparable comparable = (Comparable) selector.y(o1);
                    Comparable comparable1 = (Comparable) selector.y(o2);
                    int cmp = ComparableUtils.compareValues(comparable, comparable1);
                    if (cmp != 0) {
                        return cmp;
                    }
                }
                return 0;
            }
            default: {
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.arg;
                MaterialButton button = (MaterialButton) o1;
                MaterialButton button2 = (MaterialButton) o2;
                // Buttons are ordered by field t first (false before true), then by pressed state,
                // then by their position in the group.
                int result = Boolean.valueOf(button.t).compareTo(Boolean.valueOf(button2.t));
                if (result == 0) {
                    result = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
                    if (result == 0) {
                        result = Integer.compare(group.indexOfChild(button), group.indexOfChild(button2));
                    }
                }
                return result;
            }
        }
    }
}
