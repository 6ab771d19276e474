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

    public final CharSequence getText() {
        return info.getText();
    }

    public final CharSequence getHintText() {
        return info.getHintText();
    }

    public final boolean isImportant() {
        return info.isImportantForAccessibility();
    }

    /** The child at index, wrapped; null when the platform returns none. */
    public final NodeWrapper getChild(int index) {
        AccessibilityNodeInfo child = info.getChild(index);
        return child == null ? null : new NodeWrapper(child);
    }

    public final CollectionItemInfoWrapper getCollectionItemInfo() {
        AccessibilityNodeInfo.CollectionItemInfo item = info.getCollectionItemInfo();
        return item == null ? null : new CollectionItemInfoWrapper(item);
    }

    public final RangeHolder getRangeInfo() {
        AccessibilityNodeInfo.RangeInfo range = info.getRangeInfo();
        return range == null ? null : new RangeHolder(range);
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
