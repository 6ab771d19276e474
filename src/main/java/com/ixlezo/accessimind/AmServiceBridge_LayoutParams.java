/*
 * Forwards a WindowManager.LayoutParams and an int of flags to
 * AccessibilityHelper.applyToLayoutParams and returns nothing itself.
 */
package com.ixlezo.accessimind;

import android.view.WindowManager;

import unnamed.AccessibilityHelper;

public final class AmServiceBridge_LayoutParams {
    public static void applyLayoutFlags(WindowManager.LayoutParams lp, int flags) {
        AccessibilityHelper.applyToLayoutParams(lp, flags);
    }
}
