/*
 * Dismiss listener that clears the host's current-dialog reference when that dialog closes, then
 * runs the supplied callback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final FocusToolsController host;
    public final AlertDialog dialog;
    public final Runnable onDismissCallback;

    public DialogDismissListener2(FocusToolsController host, AlertDialog dialog, Runnable onDismissCallback) {
        this.host = host;
        this.dialog = dialog;
        this.onDismissCallback = onDismissCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The reference is cleared only if it still points to this dialog, so a newer dialog
        // opened in the meantime stays tracked; the callback runs either way.
        if (host.dialog == this.dialog) {
            host.dialog = null;
        }
        onDismissCallback.run();
    }
}
