package unnamed;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps the AccessibilityNodeInfo that a virtual view helper fills in for the keyboard's keys.
 */
public final class NodeWrapper {
    public final AccessibilityNodeInfo info;

    public NodeWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /** A wrapper around a fresh copy of the node, which the caller then owns. */
    public static NodeWrapper obtain(NodeWrapper node) {
        return new NodeWrapper(AccessibilityNodeInfo.obtain(node.info));
    }

    /** Two wrappers are equal when they wrap the same node, as AccessibilityNodeInfo compares. */
    @Override
    public boolean equals(Object other) {
        return other instanceof NodeWrapper && info.equals(((NodeWrapper) other).info);
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    public final void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public final void setText(CharSequence text) {
        info.setText(text);
    }

    public final void setContentDescription(CharSequence description) {
        info.setContentDescription(description);
    }

    @SuppressWarnings("deprecation")
    public final void setBoundsInParent(Rect bounds) {
        info.setBoundsInParent(bounds);
    }

    public final void addAction(int action) {
        info.addAction(action);
    }

    public final void addAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction action) {
        info.addAction(action);
    }

    /** Property 8 is the text-entry-key flag, the only one the keyboard sets. */
    public final void setBooleanProperty(int property, boolean value) {
        if (property == 8) {
            info.setTextEntryKey(value);
        }
    }
}
