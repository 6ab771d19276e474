package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final DialogHost2 host;
    public final AlertDialog dialog;
    public final Runnable onDismissCallback;

    public DialogDismissListener2(DialogHost2 host, AlertDialog dialog, Runnable onDismissCallback) {
        this.host = host;
        this.dialog = dialog;
        this.onDismissCallback = onDismissCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (host.currentDialog == this.dialog) {
            host.currentDialog = null;
        }
        onDismissCallback.run();
    }
}
