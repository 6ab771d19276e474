package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.widget.Button;

/**
 * Shows an AlertDialog over whatever context built it (see DialogHelper) and styles its buttons.
 */
public class DialogShower {

    /** Shows the dialog as DialogHelper.showAlertDialog does and returns it. */
    public static AlertDialog show(AlertDialog dialog) {
        return DialogHelper.showAlertDialog(dialog);
    }

    /**
     * Gives one button of a shown dialog a fixed width and a text gravity. The button is null
     * before show or when it was never set, and the call then throws like any other view call.
     */
    public static void styleButton(AlertDialog dialog, int which, int width, int gravity) {
        Button button = dialog.getButton(which);
        button.setWidth(width);
        button.setGravity(gravity);
    }
}
