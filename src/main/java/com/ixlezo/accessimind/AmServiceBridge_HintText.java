package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reads a node's hint text from AccessibilityNodeInfo; the node must not be null.
 */
public final class AmServiceBridge_HintText {
    public static CharSequence getHintText(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getHintText();
    }
}
