/*
 * Lets the user edit a node's text in a dialog and writes it back to the node. The constructor
 * picks the target node, show() loads the text into a SplitEditView in an overlay AlertDialog, OK
 * copies the edited text and sets confirmed, and onDismiss writes it back through the service only
 * when confirmed and a node exists. With no node the dialog shows every string from
 * getAllTextList, and nothing is written back.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import android.widget.SplitEditView;

import java.util.ArrayList;
import java.util.Iterator;

public class LongTextEditDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private AlertDialog dialog;
    private AccessibilityNodeInfo nodeInfo;
    private final AccessiMindAccessibilityService service;
    private SplitEditView editor;
    /**
     * Loaded once: a later show() reuses the loaded or last confirmed text instead of reading the
     * node again.
     */
    private String text;
    private int selection = -1;
    private boolean confirmed = false;

    public LongTextEditDialog(AccessiMindAccessibilityService accessiMindAccessibilityService, AccessibilityNodeInfo accessibilityNodeInfo) {
        this.service = accessiMindAccessibilityService;
        this.nodeInfo = accessibilityNodeInfo;
        // Prefer the first editable field inside a non-editable node
        if (!(accessibilityNodeInfo == null || accessiMindAccessibilityService.isEditView(accessibilityNodeInfo))) {
            // A null or already editable node is kept as given, and so is a node whose edit-text
            // list is empty.
            ArrayList allEditTextList = accessiMindAccessibilityService.getAllEditTextList(accessibilityNodeInfo);
            if (!allEditTextList.isEmpty()) {
                this.nodeInfo = (AccessibilityNodeInfo) allEditTextList.get(0);
            }
        }
    }

    public void show() {
        Window window;
        StringBuilder textBuilder;
        if (this.text == null) {
            if (this.nodeInfo == null) {
                textBuilder = new StringBuilder();
                Iterator it = this.service.getAllTextList().iterator();
                while (it.hasNext()) {
                    // Each entry gets a trailing newline, so the text ends with one; an empty list
                    // gives an empty string.
                    textBuilder.append((String) it.next());
                    textBuilder.append("\n");
                }
                this.text = textBuilder.toString();
            } else {
                this.text = this.service.getText(this.nodeInfo);
            }
        }
        this.editor = new SplitEditView(this.service);
        this.editor.setText(this.text);
        this.editor.setSelection(this.text.length());
        this.editor.setPadding(0, 0, 0, 0);
        this.dialog = new AlertDialog.Builder(this.service, R.style.app_theme).setTitle(R.string.long_text_title).setNegativeButton(R.string.cancel, null).setView(this.editor).setPositiveButton(android.R.string.ok, this).setOnDismissListener(this).create();
        window = this.dialog.getWindow();
        if (window != null) {
            // Nothing shows if there is no window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            this.dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Cancel has no listener, so only OK reaches this method.
        this.text = this.editor.getText().toString();
        this.confirmed = true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissal follows OK, cancel and back alike; confirmed tells OK apart from the rest.
        if (this.confirmed && this.nodeInfo != null) {
            this.service.setText(this.nodeInfo, this.text);
        }
    }
}
