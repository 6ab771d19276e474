/*
 * Brings up the soft keyboard through a fully transparent overlay dialog holding an EditText, then
 * closes that dialog soon after. show() first checks hasVip; without it the service speaks a
 * message and returns. Otherwise it shows the dialog, requests focus, and posts ShowKeyboardTask
 * at 100 ms and DismissDialogTask at 200 ms on the service's handler, so the keyboard request runs
 * while the dialog is still up.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

public class TextInputDialog {
    private static final String YOU_TU_KEY = "_YouTu_Key";
    private AlertDialog dialog;
    /**
     * One EditText reused by every show(); it is detached from any old parent first because a view
     * can have only one parent.
     */
    private final EditText inputField;
    private final AccessiMindAccessibilityService service;

    public class DismissDialogTask implements Runnable {
        DismissDialogTask() {
        }

        @Override
        public void run() {
            TextInputDialog.this.dialog.dismiss();
        }
    }

    public class ShowKeyboardTask implements Runnable {
        ShowKeyboardTask() {
        }

        @Override
        public void run() {
            ((InputMethodManager) TextInputDialog.this.service.getSystemService("input_method")).showSoftInput(TextInputDialog.this.inputField, 2);
            TextInputDialog.this.inputField.requestFocus();
        }
    }

    public TextInputDialog(AccessiMindAccessibilityService accessiMindAccessibilityService) {
        this.service = accessiMindAccessibilityService;
        this.inputField = new EditText(accessiMindAccessibilityService);
    }

    /**
     * True only when isAbc holds and the global data maps YOU_TU_KEY to a value whose string is
     * non-empty.
     */
    private boolean hasVip() {
        AccessiMindSdkApplication instance = AccessiMindSdkApplication.getInstance();
        if (instance.isAbc()) {
            Object obj = instance.getGlobalData().get(YOU_TU_KEY);
            if (obj != null) {
                return !TextUtils.isEmpty(obj.toString());
            }
        }
        return false;
    }

    public void show() {
        if (!hasVip()) {
            this.service.asyncSpeak(this.service.getString(R.string.message_has_vip));
            return;
        }
        if (this.inputField.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.inputField.getParent()).removeView(this.inputField);
        }
        this.dialog = new AlertDialog.Builder(this.service).setTitle(R.string.edit_title).setView(this.inputField).setNegativeButton(R.string.cancel, null).create();
        Window window = this.dialog.getWindow();
        if (window != null) {
            // TYPE_ACCESSIBILITY_OVERLAY lets the service show the dialog without an activity.
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            // Fully transparent dialog, only used to bring up the soft keyboard
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 0.0f;
            attributes.dimAmount = 0.0f;
            window.setAttributes(attributes);
        }
        // Shown whether or not a window was found, unlike the other dialogs.
        this.dialog.show();
        this.inputField.setFocusable(true);
        this.inputField.requestFocus();
        this.service.getHandler().postDelayed(new ShowKeyboardTask(), 100);
        this.service.getHandler().postDelayed(new DismissDialogTask(), 200);
    }
}
