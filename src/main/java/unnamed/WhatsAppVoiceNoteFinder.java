/*
 * Recognizes voice-note rows from two accepted messaging package names. findVoiceNoteButton
 * accepts only a visible, enabled, clickable ImageButton with the control_btn id. For such a node
 * it returns the enclosing voice-note row, not the button.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class WhatsAppVoiceNoteFinder {

    private static final int MAX_PARENT_STEPS = 8;

    public static boolean isVoiceNoteRow(AccessibilityNodeInfo node) {
        String pkg = getWhatsAppPackageName(node);
        // The expected id is built from the node's own package, so each accepted package matches
        // only its own row id.
        return pkg != null
                && (pkg + ":id/conversation_row_voice_note").equals(node.getViewIdResourceName());
    }

    public static AccessibilityNodeInfo findVoiceNoteButton(AccessibilityNodeInfo node) {
        String pkg = getWhatsAppPackageName(node);
        if (pkg == null
                || !(pkg + ":id/control_btn").equals(node.getViewIdResourceName())
                || !"android.widget.ImageButton".equals(String.valueOf(node.getClassName()))
                || !node.isVisibleToUser()
                || !node.isEnabled()
                || !node.getActionList()
                        .contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)) {
            return null;
        }

        // Searches at most 8 ancestors. Each non-matching ancestor is recycled, while the starting
        // node and a returned row are not recycled here and stay with the caller.
        AccessibilityNodeInfo current = node.getParent();
        for (int step = 0; current != null && step < MAX_PARENT_STEPS; step++) {
            if (isVoiceNoteRow(current)) {
                return current;
            }
            // On the last allowed step no further parent is fetched, so nothing is obtained that
            // would never be recycled. Example: a row three levels up is found at step 2, after
            // two parents were recycled.
            AccessibilityNodeInfo next = step < MAX_PARENT_STEPS - 1 ? current.getParent() : null;
            current.recycle();
            current = next;
        }
        return null;
    }

    public static String getWhatsAppPackageName(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        CharSequence pkg = node.getPackageName();
        if (pkg == null) {
            return null;
        }
        String pkgName = pkg.toString();
        // Any other package, or a missing package name, returns null, and all callers treat that
        // as no match.
        if ("com.whatsapp".equals(pkgName) || "com.whatsapp.w4b".equals(pkgName)) {
            return pkgName;
        }
        return null;
    }
}
