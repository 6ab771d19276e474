/*
 * Dialog builder whose createDialog builds the AlertDialog, forces its views into being and
 * attaches one shared ButtonFocusListener to the positive and negative buttons.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class FocusAwareDialogBuilder extends AlertDialog.Builder {
    public Context context;

    public final AlertDialog createDialog() {
        final AlertDialog compat = super.create();
        // getButton returns null until the dialog has been created, so creating it here makes the
        // buttons available.
        compat.create();
        final Context context = this.context;
        final View positiveButton = compat.getButton(DialogInterface.BUTTON_POSITIVE);
        final View negativeButton = compat.getButton(DialogInterface.BUTTON_NEGATIVE);
        final ButtonFocusListener focusListener = new ButtonFocusListener(0, context);
        // A dialog built without one of these buttons leaves it null, so the null checks are
        // needed.
        if (positiveButton != null) {
            positiveButton.setOnFocusChangeListener(focusListener);
        }
        if (negativeButton != null) {
            negativeButton.setOnFocusChangeListener(focusListener);
        }
        return compat;
    }

    public FocusAwareDialogBuilder(final Context context, final int n) { super(context, n); this.context = context; }
}
