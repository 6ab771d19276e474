/*
 * Forwards a dialog dismissal to the owning fragment.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Fragment2 owner;

    public DialogDismissListener(Fragment2 owner) {
        this.owner = owner;
    }

    /**
     * Passes the fragment's own dialog field rather than the interface argument, and does nothing
     * when that field is null.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Fragment2 fragment = owner;
        Dialog dialog = fragment.dialog;
        if (dialog != null) {
            fragment.onDismiss(dialog);
        }
    }
}
