/*
 * Callback contract for an action mode: creation and preparation receive the host and its menu,
 * while item clicks and teardown come after.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeCallback {
    boolean onActionItemClicked(ActionModeHost actionMode, MenuItem item);
    void onDestroyActionMode(ActionModeHost actionMode);
    boolean onCreateActionMode(ActionModeHost actionMode, Menu menu);
    boolean onPrepareActionMode(ActionModeHost actionMode, Menu menu);
}
