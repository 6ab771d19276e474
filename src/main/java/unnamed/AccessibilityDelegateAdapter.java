/*
 * An accessibility delegate whose behaviour is chosen by the kind given at construction, with the
 * target cast to whatever that kind expects. For kind 0 the target is an ExpandableCategory: the
 * node info describes its expanded or collapsed state and offers the opposite action, and
 * performing that action toggles the category. Any other kind gets the platform delegate's default
 * handling in both methods.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixlezo.accessimindreader.R;

public final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    /**
     * Cast per kind when used; for kind 0 anything but an ExpandableCategory throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public AccessibilityDelegateAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ExpandableCategory expandableCategory = (ExpandableCategory) obj;
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                // The extra setup runs only on API 28 and above, and the state description only on
                // API 30 and above, where setStateDescription exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AccessibilityHelper.configureForApi28(accessibilityNodeInfo);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    accessibilityNodeInfo.setStateDescription(view.getContext().getString(expandableCategory.expanded ? R.string.content_group_expanded : R.string.content_group_collapsed));
                }
                // Only one of the two actions is offered: an expanded category gets
                // ACTION_COLLAPSE, a collapsed one ACTION_EXPAND.
                accessibilityNodeInfo.addAction(expandableCategory.expanded ? AccessibilityNodeInfo.AccessibilityAction.ACTION_COLLAPSE : AccessibilityNodeInfo.AccessibilityAction.ACTION_EXPAND);
                return;
            // The text field label role of every other kind is kept in
            // AccessibilityDelegateAdapterLibraryRoles.
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        boolean z;
        switch (this.kind) {
            case 0:
                ExpandableCategory expandableCategory = (ExpandableCategory) this.target;
                // The action is consumed only when it changes the state; an expand request on an
                // already expanded category goes to the default handling below.
                if ((i == AccessibilityNodeInfo.ACTION_EXPAND && !expandableCategory.expanded) || (i == AccessibilityNodeInfo.ACTION_COLLAPSE && expandableCategory.expanded)) {
                    expandableCategory.toggle();
                    z = true;
                } else {
                    z = super.performAccessibilityAction(view, i, bundle);
                }
                return z;
            default:
                break;
        }
        return super.performAccessibilityAction(view, i, bundle);
    }
}
