package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Returns the tooltip text of the given accessibility node, in one static call.
 */
public final class AmServiceBridge_TooltipText {
    public static CharSequence getTooltip(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getTooltipText();
    }
}
