/*
 * Static node helpers under the names the focus engine, the voice engine and the menus call. Most
 * checks already live in AccessibilityNodeFinder, so these hand over to it; every helper accepts a
 * null node and then answers null, "" or false.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class NodeUtils {

    public static AccessibilityNodeInfo getChild(AccessibilityNodeInfo node, int index) {
        return AccessibilityNodeFinder.getChildSafe(node, index);
    }

    /**
     * The parent is also the container whose children the node-tree mode steps through.
     */
    public static AccessibilityNodeInfo getParent(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.getParentSafe(node);
    }

    /**
     * Never null, so callers can switch on the result.
     */
    public static String getClassName(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.getClassNameSafe(node);
    }

    public static boolean isEditable(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isEditableNode(node);
    }

    /**
     * A list, grid, pager or scroll view, judged by class name.
     */
    public static boolean isListView(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isListContainer(node);
    }

    /**
     * A WebView stands on its own: its content has its own navigation, so no inner list is looked
     * for inside it and no sibling list is looked for after it.
     */
    public static boolean isStandaloneNode(AccessibilityNodeInfo node) {
        return node != null && AccessibilityNodeFinder.isWebViewNode(node);
    }

    /**
     * The first list found depth first inside the node, the node itself included.
     */
    public static AccessibilityNodeInfo findInnerList(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.findTargetNode(node);
    }

    public static boolean isVisible(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isNodeVisible(node);
    }

    /**
     * A WebView counts as loaded once it reports a child, the page's root.
     */
    public static boolean hasWebContent(AccessibilityNodeInfo node) {
        return getChild(node, 0) != null;
    }

    /**
     * Edit fields are read by character when the reading control is chosen automatically.
     */
    public static boolean isSpecialViewTypeNode(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isEditableNode(node);
    }

    /**
     * Seek bars take the scroll reading control, so up and down swipes move their value.
     */
    public static boolean isScrollViewTypeNode(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isSeekBar(node);
    }

    /**
     * A search from the window root is only worth it while the node is still on screen in a live
     * window.
     */
    public static boolean shouldSearchFromRoot(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.isUsableNode(node);
    }

    /**
     * Brings a node kept from earlier up to date with the screen; false when it is gone.
     */
    public static boolean refresh(AccessibilityNodeInfo node) {
        return AccessibilityNodeFinder.refreshSafe(node);
    }
}
