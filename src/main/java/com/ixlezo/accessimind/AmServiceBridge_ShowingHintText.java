package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Reports whether the given node is currently showing its hint text, in one static call.
 */
public final class AmServiceBridge_ShowingHintText {
    public static boolean isShowingHint(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isShowingHintText();
    }
}
