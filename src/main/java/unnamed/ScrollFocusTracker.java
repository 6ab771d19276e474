/*
 * State of one scroll-to-row request when focus enters a list from outside: the list and the focus
 * it was asked for, the target row and a generation counter, so that only the latest ScanRetryTask
 * acts. finishing is raised while a given-up retry runs its follow-up, so that follow-up does not
 * start a new request.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ScrollFocusTracker {
    public boolean finishing;
    public AccessibilityNodeInfo pendingNode;
    public AccessibilityNodeInfo pendingFocus;
    public int generation;
    public int lastRow;

    /**
     * True when a direct child of the list that is on screen reports the row as its collection row.
     */
    public static boolean matches(AccessibilityNodeInfo list, int row) {
        int count = list.getChildCount();
        for (int i = 0; i < count; i++) {
            AccessibilityNodeInfo child = list.getChild(i);
            if (child == null) {
                continue;
            }
            AccessibilityNodeInfo.CollectionItemInfo info = child.getCollectionItemInfo();
            if (info != null && info.getRowIndex() == row && child.isVisibleToUser()) {
                return true;
            }
        }
        return false;
    }
}
