/*
 * Cancel button of a focus tools dialog (kind 7, a saved point's Go/Remove dialog): closes the
 * dialog through the focus tools, which keep track of the one they show.
 */
package unnamed;

import android.content.DialogInterface;

public final class UndoImportClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FocusToolsController controller;

    public UndoImportClickListener(int kind, FocusToolsController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.dismissDialog();
    }
}
