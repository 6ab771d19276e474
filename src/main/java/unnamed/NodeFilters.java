/*
 * Holds static node predicates and a shared filter built with code 13.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class NodeFilters
{
    public static final NodeFilter NODE_FILTER;
    public static boolean isFirefoxContent(NodeWrapper nodeWrapper) {
        // A null node is never matched. Otherwise the node matches when it carries the flags
        // tested below, or when its package starts with "org.mozilla.".
        if (nodeWrapper == null) {
            return false;
        }
        if (!hasTextEventFlags(nodeWrapper)) {
            AccessibilityNodeInfo nodeInfo = nodeWrapper.nodeInfo;
            CharSequence packageName = nodeInfo.getPackageName();
            // A missing package name is treated as empty, which fails the prefix test.
            String str = "";
            if (packageName != null) {
                CharSequence packageName2 = nodeInfo.getPackageName();
                str = packageName2.toString();
            }
            if (!str.startsWith("org.mozilla.")) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean hasTextEventFlags(NodeWrapper nodeWrapper) {
        // Delegates to NodeMatcher.hasFlags with 1024 and 2048, which decides how the two values
        // combine.
        return NodeMatcher.hasFlags(nodeWrapper, 1024, 2048);
    }

    static {
        NODE_FILTER = new NodeFilter(13);
    }
}
