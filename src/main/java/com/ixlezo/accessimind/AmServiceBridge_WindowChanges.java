/*
 * Returns the event's window change bit flags, such as AccessibilityEvent.WINDOWS_CHANGE_ADDED,
 * ORed together.
 */
package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityEvent;

public final class AmServiceBridge_WindowChanges {
    public static int windowChanges(AccessibilityEvent event) {
        return event.getWindowChanges();
    }
}
