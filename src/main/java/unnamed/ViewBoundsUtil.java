/*
 * Sets a view's position in one call, in left, top, right, bottom order.
 */
package unnamed;

import android.view.View;

public abstract class ViewBoundsUtil {
    public static void setBounds(View view, int i, int i2, int i3, int i4) {
        view.setLeftTopRightBottom(i, i2, i3, i4);
    }
}
