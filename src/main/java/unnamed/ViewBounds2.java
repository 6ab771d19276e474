/*
 * Records the left and top edges of a view holder's view.
 */
package unnamed;

import android.view.View;

public final class ViewBounds2 {
    public int left;
    public int top;

    public void capture(ViewHolder holder) {
        View view = holder.view;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
