/*
 * Reports whether the accessibility node is flagged as a text entry key, like a key on a keyboard.
 */
package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AmServiceBridge_TextEntryKey {
    public static boolean isTextEntryKey(AccessibilityNodeInfo node) {
        return node.isTextEntryKey();
    }
}
