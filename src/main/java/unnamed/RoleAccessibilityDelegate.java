/*
 * Accessibility delegate of the slider of one clock field (AdjustableTimeDigitPreference): the
 * slider is announced with the field's role (hour or minute), and scrolling it forward or backward
 * steps the field by one, wrapping around at the ends.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.ixlezo.accessimindsdk.host.announcements.ui.AdjustableTimeDigitPreference;

public final class RoleAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final AdjustableTimeDigitPreference preference;
    public final String roleLabel;

    public RoleAccessibilityDelegate(AdjustableTimeDigitPreference preference, String roleLabel) {
        this.preference = preference;
        this.roleLabel = roleLabel;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setRoleDescription(roleLabel);
        // Both directions are always offered, since the value wraps.
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD) {
            preference.adjustBy(1);
            return true;
        }
        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD) {
            preference.adjustBy(-1);
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
