/*
 * Predicate deciding whether a given View is accepted.
 */
package unnamed;

import android.view.View;

public interface ViewTouchFilter {
    boolean accept(View view);
}
