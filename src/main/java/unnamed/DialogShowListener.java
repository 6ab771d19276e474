/*
 * Forwards a dialog's show event to the callbacks of the ContextMenuDialog it was built with.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final ContextMenuDialog dialogHolder;

    public DialogShowListener(ContextMenuDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The DialogInterface argument is ignored; dialogHolder and its callbacks must be non-null
        // when the dialog shows.
        dialogHolder.callbacks.notifyShown();
    }
}
