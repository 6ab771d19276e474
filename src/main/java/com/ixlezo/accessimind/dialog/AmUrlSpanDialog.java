package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the links of a node and of its direct children: the clickable spans of their text or
 * description, then web addresses found in the plain text. Picking one opens it after the list
 * closes, with focus back on the node. A node without links only beeps.
 */
public class AmUrlSpanDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    private static final Pattern WEB_ADDRESS = Pattern.compile(
            "https?://[-A-Za-z0-9_]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]|"
                    + "(www|wap|m|pan)\\.[-A-Za-z0-9_]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
    private final AccessiMindAccessibilityService service;
    private final ArrayList<ClickableSpan> spans = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();
    private AccessibilityNodeInfo node;
    private AlertDialog dialog;
    private int selectedIndex = -1;

    public AmUrlSpanDialog(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    public static void loadNode(AmUrlSpanDialog dialog, AccessibilityNodeInfo node) {
        dialog.show(node);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(AccessibilityNodeInfo node) {
        this.node = node;
        selectedIndex = -1;
        spans.clear();
        labels.clear();
        if (node != null) {
            collect(node);
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = AccessibilityNodeFinder.getChildSafe(node, i);
                if (child != null) {
                    collect(child);
                }
            }
        }
        if (labels.isEmpty()) {
            service.beep();
            return;
        }
        dialog = new AlertDialog.Builder(service)
                .setItems(labels.toArray(new String[0]), this)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(this)
                .create();
        DialogHelper.showAlertDialog(dialog);
    }

    private void collect(AccessibilityNodeInfo item) {
        CharSequence text = item.getText();
        if (text == null) {
            text = item.getContentDescription();
        }
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String label = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                if (span instanceof URLSpan && label.trim().isEmpty()) {
                    label = ((URLSpan) span).getURL();
                }
                add(label, span);
            }
        }
        String plain = service.getText(item);
        if (plain == null) {
            return;
        }
        Matcher matcher = WEB_ADDRESS.matcher(plain);
        while (matcher.find()) {
            add(matcher.group(), new URLSpan(matcher.group().startsWith("http") ? matcher.group() : "http://" + matcher.group()));
        }
    }

    // A link already listed under the same label is not listed again.
    private void add(String label, ClickableSpan span) {
        if (!labels.contains(label)) {
            labels.add(label);
            spans.add(span);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectedIndex = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        service.setAccessibilityFocus(node);
        if (selectedIndex < 0 || selectedIndex >= spans.size()) {
            return;
        }
        service.getHandler().postDelayed(new OpenSpanTask(spans.get(selectedIndex)), 500);
    }

    public class OpenSpanTask implements Runnable {
        final ClickableSpan span;

        public OpenSpanTask(ClickableSpan span) {
            this.span = span;
        }

        @Override
        public void run() {
            // A service has no activity task, so web links open in a new one; other spans run their
            // own click, which needs a widget, so a throwaway TextView is passed in.
            if (!(span instanceof URLSpan)) {
                span.onClick(new TextView(service));
                return;
            }
            try {
                service.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((URLSpan) span).getURL()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                service.beep();
            }
        }
    }
}
