package unnamed;

import android.content.DialogInterface;

/**
 * The close button of a recognition result dialog (kind 12, the only one): it dismisses the
 * dialog, and DismissHandler ends the session.
 */
public final class DialogButtonHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final RecognitionResultDialog ui;

    public DialogButtonHandler(int kind, RecognitionResultDialog ui) {
        this.kind = kind;
        this.ui = ui;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
