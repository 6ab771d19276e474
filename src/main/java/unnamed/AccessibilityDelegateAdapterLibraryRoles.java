/*
 * The role of AccessibilityDelegateAdapter that belongs to a library copy with no place in the
 * running program: the Material text field delegate that labels a field's node by its EditText
 * (every kind other than 0). Only ExpandableCategory builds AccessibilityDelegateAdapter (kind 0),
 * and TextFieldHelper has no layout here, so this branch was taken out of
 * AccessibilityDelegateAdapter as it was written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

public final class AccessibilityDelegateAdapterLibraryRoles extends View.AccessibilityDelegate {
    public final Object target;
    public final int kind;

    public AccessibilityDelegateAdapterLibraryRoles(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        Object obj = this.target;
        switch (this.kind) {
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                EditText editText = ((TextFieldHelper) obj).layout.getEditText();
                if (editText != null) {
                    accessibilityNodeInfo.setLabeledBy(editText);
                    return;
                }
                return;
        }
    }
}
