/*
 * Returns the accessibility node's state description text, which is null when the node has none
 * set.
 */
package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AmServiceBridge_StateDescription {
    public static CharSequence stateDescription(AccessibilityNodeInfo node) {
        return node.getStateDescription();
    }
}
