package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;

import java.util.ArrayList;

/**
 * The translation choices of the reader's translation selector as a list: the focused item, the
 * focused item with the result copied, the focused item read by OCR, the whole screen and the
 * clipboard. The choice the caller names by mode is checked at first; the one picked runs on the
 * node after the list closes. Translations and recognized texts that the reader speaks are kept
 * in translationHistory, newest first.
 */
public class AmTranslateDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public static final ArrayList<String> translationHistory = new ArrayList<>();
    private static final String[] ACTION_KEYS = {"selector_trans_action_focus",
            "selector_trans_action_focus_copy", "selector_trans_action_ocr",
            "selector_trans_action_screen", "selector_trans_action_clipboard"};
    private final AccessiMindAccessibilityService service;
    private AccessibilityNodeInfo node;
    private int selectedIndex = -1;

    public AmTranslateDialog(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    /**
     * A mode past the last choice checks none.
     */
    public void show(int mode, AccessibilityNodeInfo node) {
        this.node = node;
        selectedIndex = -1;
        String[] labels = new String[ACTION_KEYS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = RHelper.getString(service, ACTION_KEYS[i]);
        }
        AlertDialog dialog = new AlertDialog.Builder(service)
                .setSingleChoiceItems(labels, mode < labels.length ? mode : -1, this)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(this)
                .create();
        DialogHelper.showAlertDialog(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectedIndex = which;
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        service.setAccessibilityFocus(node);
        if (selectedIndex < 0) {
            return;
        }
        // Runs 500 ms later so the list is gone and focus is back on the node.
        service.getHandler().postDelayed(new TranslateTask(selectedIndex), 500);
    }

    public class TranslateTask implements Runnable {
        final int index;

        public TranslateTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            switch (index) {
                case 0:
                case 1:
                    SelectorQuickOptionsHelper.translateFocusNodeNow(service, node, index == 1);
                    return;
                case 2:
                    SelectorQuickOptionsHelper.performOcrAndTranslateFocus(service, node);
                    return;
                case 3:
                    SelectorQuickOptionsHelper.translateFullScreenNow(service);
                    return;
                default:
                    SelectorQuickOptionsHelper.translateClipboardNow(service);
            }
        }
    }
}
