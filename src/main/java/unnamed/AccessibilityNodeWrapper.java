package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility node handed to voice dictation as the field to type into.
 */
public final class AccessibilityNodeWrapper {
    public final AccessibilityNodeInfo node;

    public AccessibilityNodeWrapper(AccessibilityNodeInfo node) {
        this.node = node;
    }
}
