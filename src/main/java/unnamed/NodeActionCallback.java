/*
 * An action run on an accessibility node from the reader's action list (CallbackDispatcher2);
 * as a NodeFilter the list entry runs it through accepts.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public interface NodeActionCallback extends NodeFilter {
    boolean performAutoAction(AccessibilityNodeInfo node);

    @Override
    default boolean accepts(AccessibilityNodeInfo node) {
        return performAutoAction(node);
    }
}
