/*
 * Sorts NodeBounds with a raw Comparator by handing each pair to
 * AmFocusNavigationEngine.compareNodes.
 */
package com.ixlezo.accessimind;

import java.util.Comparator;

public final class AmNodeComparator implements Comparator {
    @Override
    public final int compare(Object nodeBounds, Object nodeBounds2) {
        return AmFocusNavigationEngine.compareNodes((AmFocusNavigationEngine.NodeBounds) nodeBounds, (AmFocusNavigationEngine.NodeBounds) nodeBounds2);
    }
}
