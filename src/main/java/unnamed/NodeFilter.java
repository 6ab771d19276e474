/*
 * Predicate over accessibility nodes: accepts decides whether a node passes.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public interface NodeFilter {
    boolean accepts(AccessibilityNodeInfo node);
}
