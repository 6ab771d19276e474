/*
 * Maps a launcher icon's text label node to the clickable container around it, returning that
 * parent node or null. The label must come from the launcher package checked here and have the
 * icon view id. It must be a TextView that is not clickable, long-clickable, checkable or
 * editable, and may offer only focus, selection, granularity-movement and show-on-screen actions.
 * The parent must be a visible, enabled, clickable icon or folder container of the same package
 * whose content description matches the label. A null node, a missing parent or any failed check
 * gives null.
 */
package unnamed;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Iterator;

/**
 * Finds the clickable icon container of a Samsung launcher icon label.
 */
public abstract class LauncherNodeFinder {

        public static AccessibilityNodeInfo findIconContainerForText(AccessibilityNodeInfo node) {
        CharSequence packageName;
        String str = "";
        String label;
        String description;
        if (node != null) {
            CharSequence nodePackage = node.getPackageName();
            // A null package name is compared as an empty string, so it fails the check instead of
            // throwing.
            if ("com.sec.android.app.launcher".contentEquals(nodePackage != null ? nodePackage.toString() : str)) {
                if ("com.sec.android.app.launcher:id/icon".equals(node.getViewIdResourceName())) {
                    CharSequence className = node.getClassName();
                    if ("android.widget.TextView".contentEquals(className != null ? className.toString() : str) && !node.isClickable()
                            && !node.isLongClickable()) {

                        // Scans every action; any id outside the listed passive ones marks the
                        // node as interactive, and such a node is rejected below.
                        Iterator<AccessibilityNodeInfo.AccessibilityAction> it = node.getActionList().iterator();
                        boolean hasOtherAction = false;
                        while (it.hasNext()) {
                            switch (it.next().getId()) {
                                case AccessibilityNodeInfo.ACTION_FOCUS /*1*/:
                                case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS /*2*/:
                                case AccessibilityNodeInfo.ACTION_SELECT /*4*/:
                                case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION /*8*/:
                                case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS /*64*/:
                                case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS /*128*/:
                                case AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY /*256*/:
                                case AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY /*512*/:
                                case AccessibilityNodeInfo.ACTION_SET_SELECTION /*131072*/:
                                case android.R.id.accessibilityActionShowOnScreen /*16908342*/:
                                    break;
                                default:
                                    hasOtherAction = true;
                            }
                        }
                        if (!hasOtherAction
                                && !node.isCheckable()
                                &&
                                !node.isEditable()) {
                            AccessibilityNodeInfo parent = node.getParent();
                            // Without a parent there is no container to return.
                            if (parent == null) {
                                return null;
                            }
                            String viewIdResourceName = parent.getViewIdResourceName();
                            CharSequence text = node.getText();
                            // The label and the description are trimmed, and null becomes empty,
                            // so surrounding whitespace never blocks a match.
                            if (text == null) {
                                label = str;
                            } else {
                                label = text.toString().trim();
                            }
                            CharSequence contentDescription = parent.getContentDescription();
                            if (contentDescription == null) {
                                description = str;
                            } else {
                                description = contentDescription.toString().trim();
                            }
                            packageName = parent.getPackageName();
                            // An empty label is rejected here even when the description is empty
                            // too.
                            if ("com.sec.android.app.launcher"
                                    .contentEquals(packageName == null
                                    ? str
                                    : packageName.toString())
                                    && ("com.sec.android.app.launcher:id/icon_container"
                                    .equals(viewIdResourceName)
                                    || "com.sec.android.app.launcher:id/folder_icon_container"
                                    .equals(viewIdResourceName))
                                    && parent.isVisibleToUser()
                                    &&
                                    parent.isEnabled() && parent.isClickable() && !TextUtils
                                    .isEmpty(label)) {

                                // Accepts a description equal to the label, or one starting with
                                // the label followed by a comma or newline. For example, the label
                                // "Camera" matches "Camera, 2 new" but not "Cameras".
                                if (description.equals(label)
                                        || description.startsWith(
                                        new StringBuilder().append(String.valueOf(label)).append
                                                (",").toString())
                                        || description.startsWith(new StringBuilder().append(String.valueOf
                                        (label)).append("\n").toString())) {
                                    // The parent is returned without being recycled here.
                                    return parent;
                                }
                                // A rejected parent, obtained from getParent during this call, is
                                // recycled before null is returned.
                                parent.recycle();
                                return null;
                            }
                            // Same cleanup when the parent fails the package, id, state or label
                            // checks.
                            AccessibilityNodeInfo recycle = parent;
                            recycle.recycle();
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }
}
