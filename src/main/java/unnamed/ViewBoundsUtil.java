/*
 * Sets a view's position in one call, in left, top, right, bottom order.
 */
package unnamed;

import android.view.View;

public abstract class ViewBoundsUtil {
    public static void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
