/*
 * Dismiss listener that runs the action it was built with when the dialog closes; kind 1: the
 * plug-in run review cancels its pending folder-name lookup.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Runnable action;

    public DismissListener(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        action.run();
    }
}
