/*
 * Runs a side sheet's accessibility action on its view; true when the action was taken.
 */
package unnamed;

import android.view.View;

public interface SheetActionListener {
    boolean onSheetAction(View view);
}
