package com.ixlezo.accessimindsdk.core.node;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlezo.accessimindsdk.host.ReaderDialogState;

/**
 * Shows dialogs from either an activity or a service context and records each one shown in
 * ReaderDialogState.
 */
public class DialogHelper {

    /**
     * Sets the maximum width and maximum lines for a specific dialog button
     * (positive, negative, or neutral).
     */
    public static void setButtonLimits(AlertDialog dialog, int button, int maxWidth, int maxLines) {
        // getButton returns null before the dialog is shown or when that button was never set.
        TextView buttonView = dialog.getButton(button);
        if (buttonView == null) {
            return;
        }
        buttonView.setMaxWidth(maxWidth);
        buttonView.setMaxLines(maxLines);
    }

    /**
     * Shows an AlertDialog with the appropriate window type based on context.
     * Handles Activity contexts, service contexts, and overlay windows.
     */
    public static AlertDialog showAlertDialog(AlertDialog dialog) {
        // AlertDialog wraps the context it was built with in a ContextThemeWrapper, so the wrapped
        // base context decides whether an activity owns it.
        if (dialog.getContext() instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) dialog.getContext()).getBaseContext() instanceof Activity) {
            dialog.show();
            ReaderDialogState.shown(dialog);
            return dialog;
        }
        if (dialog.getContext() instanceof Activity) {
            dialog.show();
            ReaderDialogState.shown(dialog);
            return dialog;
        }
        // Any other context gets the accessibility overlay type. With no window the dialog is
        // returned without being shown or recorded.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            dialog.show();
            ReaderDialogState.shown(dialog);
        }
        return dialog;
    }

    /**
     * Shows a plain Dialog with the appropriate window type based on context.
     * Same logic as {@link #showAlertDialog(AlertDialog)}.
     */
    public static Dialog showDialog(Dialog dialog) {
        // The same checks as showAlertDialog, for dialogs that are not AlertDialogs.
        if (dialog.getContext() instanceof ContextThemeWrapper &&
                ((ContextThemeWrapper) dialog.getContext()).getBaseContext() instanceof Activity) {
            dialog.show();
            ReaderDialogState.shown(dialog);
            return dialog;
        }
        if (dialog.getContext() instanceof Activity) {
            dialog.show();
            ReaderDialogState.shown(dialog);
            return dialog;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            dialog.show();
            ReaderDialogState.shown(dialog);
        }
        return dialog;
    }
}
