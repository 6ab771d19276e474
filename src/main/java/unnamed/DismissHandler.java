package unnamed;

import android.content.DialogInterface;

/**
 * Dismissal of a recognition result dialog (kind 2, the only one): the result view ends, which
 * releases its session unless a newer answer replaced the dialog.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final RecognitionResultDialog ui;

    public DismissHandler(int kind, RecognitionResultDialog ui) {
        this.kind = kind;
        this.ui = ui;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ui.finish();
    }
}
