/*
 * The menu's command runner for the selector actions a node does not offer itself. Today that is
 * the synthetic cut MenuController.collectActions adds for an editable node with a selection that
 * does not list ACTION_CUT: the selected text goes to the clipboard, the node's text is set without
 * it, and the caret is put where the selection began once the node shows the new text. generation
 * rises whenever the menu sessions close, which drops a caret step still waiting on the handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderContext;

public final class Event {
    public final ReaderContext host;
    public final Handler handler;
    public long generation;

    public Event(ReaderContext host, Handler handler) {
        this.host = host;
        this.handler = handler;
    }

    /**
     * False leaves the action to the caller. True means the runner took it: it has spoken the
     * result itself, or run onUnavailable when the cut could not be done.
     */
    public boolean performExtendedAction(AccessibilityNodeInfo node, int actionId, String label,
            Runnable onUnavailable) {
        if (actionId != AccessibilityNodeInfo.ACTION_CUT
                || node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CUT)) {
            return false;
        }
        CharSequence text = node.getText();
        if (!ReaderActionRegistry.canCut(node)
                || !node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT)) {
            onUnavailable.run();
            return true;
        }
        // canCut allows the selection ends in either order.
        int start = Math.min(node.getTextSelectionStart(), node.getTextSelectionEnd());
        int end = Math.max(node.getTextSelectionStart(), node.getTextSelectionEnd());
        if (!AccessiMindAccessibilityService.copy(text.subSequence(start, end))) {
            onUnavailable.run();
            return true;
        }
        Bundle args = new Bundle();
        args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                text.subSequence(0, start).toString() + text.subSequence(end, text.length()));
        if (!node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args)) {
            onUnavailable.run();
            return true;
        }
        host.speak2(host.getString(R.string.message_cut), true);
        AccessibilityNodeInfo target = AccessibilityNodeInfo.obtain(node);
        long expected = generation;
        handler.post(() -> {
            try {
                if (generation != expected || !target.refresh()) return;
                Bundle caret = new Bundle();
                caret.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, start);
                caret.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, start);
                target.performAction(AccessibilityNodeInfo.ACTION_SET_SELECTION, caret);
            } finally {
                target.recycle();
            }
        });
        return true;
    }
}
