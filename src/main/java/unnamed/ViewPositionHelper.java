/*
 * Gives layout code the parent's start and end bounds, a child's start and end edges, and a child
 * looked up by index.
 */
package unnamed;

import android.view.View;

public interface ViewPositionHelper {
    int getChildStart(View child);

    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);

    int getChildEnd(View child);
}
