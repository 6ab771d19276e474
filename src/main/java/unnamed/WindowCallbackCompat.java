/*
 * Static pass-throughs to a Window.Callback's SearchEvent overload of onSearchRequested and its
 * typed onWindowStartingActionMode, returning the callback's results unchanged.
 */
package unnamed;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbackCompat {
    public static boolean onSearchRequested(Window.Callback callback, SearchEvent event) {
        return callback.onSearchRequested(event);
    }

    public static ActionMode onWindowStartingActionMode(Window.Callback callback, ActionMode.Callback modeCallback, int type) {
        return callback.onWindowStartingActionMode(modeCallback, type);
    }
}
