package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import kotlin.jvm.functions.Function0;

/**
 * Runs a result callback from a view's message queue. Kind 7 instead moves focus and
 * accessibility focus to a focus tools dialog's first control once the dialog's views are
 * attached, while that dialog is still the one shown.
 */
public final class ViewPostTask implements Runnable {
    public final Function0 callback;
    public final int kind;
    public final FocusToolsController controller;
    public final AlertDialog dialog;
    public final View view;

    public ViewPostTask(Function0 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
        this.controller = null;
        this.dialog = null;
        this.view = null;
    }

    public ViewPostTask(FocusToolsController controller, AlertDialog dialog, View view, int kind) {
        this.callback = null;
        this.kind = kind;
        this.controller = controller;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void run() {
        if (kind == 7) {
            if (controller.dialog == dialog && dialog.isShowing()) {
                view.requestFocus();
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
            return;
        }
        callback.invoke();
    }
}
