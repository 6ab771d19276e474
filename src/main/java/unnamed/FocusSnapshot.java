package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The input field that had focus when the keyboard made an AI request: the node (owned by the
 * snapshot until close), its window, package, text and selection. The request is answered only
 * while the same field still looks the same.
 */
public final class FocusSnapshot implements AutoCloseable {
    public final AccessibilityNodeInfo node;
    public final int windowId;
    public final String packageName;
    public final String text;
    public final int selectionStart;
    public final int selectionEnd;

    public FocusSnapshot(AccessibilityNodeInfo node) {
        this.node = node;
        this.windowId = node.getWindowId();
        this.packageName = node.getPackageName() == null ? "" : node.getPackageName().toString();
        this.text = node.getText() == null ? "" : node.getText().toString();
        this.selectionStart = node.getTextSelectionStart();
        this.selectionEnd = node.getTextSelectionEnd();
    }

    /** An editable field that is not a password field. */
    public static boolean isValidNode(AccessibilityNodeInfo node) {
        return node != null && node.isEditable() && !node.isPassword();
    }

    @Override
    public final void close() {
        node.recycle();
    }
}
