/*
 * The node class the role lookup works on; AccessibilityRoles reads it before each
 * NodeRoleResolver call so this class is initialized first.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeClassCache {
    public static final Class<?> cachedClass = AccessibilityNodeInfo.class;

    private NodeClassCache() {
    }
}
