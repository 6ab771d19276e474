/*
 * Moves accessibility focus forward from a given node for a screen-reader service, trying
 * app-declared traversal order first, then the next focusable sibling, then the parent's next
 * sibling by recursing upward. Fallbacks cover list scrolling, web content and whole-window
 * searches, all delegated to the service. The counters, the limit, the visited chain and the last
 * focus are shared mutable state across calls. The findNext counters grow on each call, and
 * scrolled or web fallbacks take over once the counter passes the limit. The service field must be
 * set before findNext or the focus listener is used.
 */
package com.ixlezo.accessimind;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;

import java.util.ArrayList;
import java.util.List;

public class AmFocusNavigationEngine implements OnScrolledListener {

    private static final String YOU_TU_KEY = "_YouTu_Key";

    /**
     * Not read by the code shown here.
     */
    public boolean active;
    /**
     * Set to the list parent after a forward scroll when scrollType is 12.
     */
    public AccessibilityNodeInfo focusedNode;
    /**
     * Recorded when scrollForwardFind succeeds, holding the focus that was current before that
     * scroll.
     */
    public AccessibilityNodeInfo lastScrollFocus;
    //当前控件焦点
    public AccessibilityNodeInfo currentFocus;
    /**
     * Grows on calls to findNext and is compared with findNextLimit; once it passes the limit,
     * findNext hands off to focusNextWebItem.
     */
    public int findNextCount;
    /**
     * Only a value of zero lets findNext try moveWebControlNext.
     */
    public int webMoveCount;
    // Chain of nodes linked by traversal-after, used to skip already ordered nodes
    public ArrayList<AccessibilityNodeInfo> visitedNodes;
    /**
     * Starts at 16 and is recalculated from bounds in the list-scroll branch. Only while it still
     * equals 16 does each call add one to findNextCount at the start.
     */
    public int findNextLimit = 16;
    /**
     * The value 12 makes the list branch scroll the parent forward and focus the parent itself.
     */
    public int scrollType = 0;
    public AccessiMindAccessibilityService service;

    /**
     * Listens for focus events while a chosen node is awaited, telling the real target apart from
     * any other node that takes focus.
     */
    public class TargetFocusListener implements OnAccessibilityFocusedListener {
        final AccessibilityNodeInfo targetNode;

        public TargetFocusListener(AccessibilityNodeInfo targetNode) {
            this.targetNode = targetNode;
        }

        @Override
        public void onAccessibilityFocused(AccessibilityEvent event) {
            // Compares the event source with the awaited node; a match is passed to
            // onTargetFocused and skips the focus sound.
            boolean equals = targetNode.equals(event.getSource());
            AmFocusNavigationEngine engine = AmFocusNavigationEngine.this;
            if (equals) {
                engine.onTargetFocused(event.getSource());
                return;
            }
            engine.service.focusSound(event.getSource());
        }
    }

    /**
     * Returns true when focus was moved, or the move was consumed by a scroll or a beep. Returns
     * false when nothing could be done. Recursion on the parent climbs one level per call until a
     * sibling takes focus or the root is reached.
     */
    public boolean findNext(AccessibilityNodeInfo info, boolean allowScroll) {
        if (this.service.isDebug()) {
            this.service.print("findNext1", info);
        }
        if (this.service.isDebug()) {
            this.service.print("findNext11", currentFocus);
        }
        if (this.service.isDebug()) {
            this.service.print("findNext2", Integer.valueOf(findNextCount));
        }
        if (this.service.isDebug()) {
            this.service.print("findNext3", Integer.valueOf(this.findNextLimit));
        }
        // Both the start node and the current focus must be known, otherwise no move is tried.
        if (info != null && currentFocus != null) {
            // One set of packages relies on traversal-before and traversal-after links instead of
            // plain child order.
            boolean checkPackageName = this.service.checkPackageName(info, "com.xingin.xhs", "com.bbk.launcher2");
            if (this.service.checkPackageName(info, "com.google.android.apps.messaging")) {
                // A traversal-before node is the one this node must precede, so it is the next
                // stop. The equals check keeps a self-link from looping focus back onto info.
                AccessibilityNodeInfo traversalBefore = info.getTraversalBefore();
                if (traversalBefore != null && !traversalBefore.equals(info)) {
                    if (isFocusable(traversalBefore)) {
                        focusNode(traversalBefore, true);
                        if (this.service.isDebug()) {
                            this.service.print("findNext getNodeTree getTraversalBefore", traversalBefore);
                        }
                        return true;
                    }
                    if (toChildNext(traversalBefore)) {
                        if (this.service.isDebug()) {
                            this.service.print("findNext getNodeTree getTraversalBefore toChildNext", traversalBefore);
                        }
                        return true;
                    }
                }
                // Finds any node in the active window whose traversal-after points at info, since
                // that node is visited right after info.
                for (AccessibilityNodeInfo node : getNodeTree(this.service.getRootInActiveWindow())) {
                    AccessibilityNodeInfo traversalAfter = node.getTraversalAfter();
                    if (traversalAfter != null && traversalAfter.equals(info)) {
                        if (isFocusable(node)) {
                            focusNode(node, true);
                            if (this.service.isDebug()) {
                                this.service.print("findNext getNodeTree getTraversalAfter", traversalBefore);
                            }
                            return true;
                        }
                        if (toChildNext(node)) {
                            if (this.service.isDebug()) {
                                this.service.print("findNext getNodeTree toChildNext", traversalBefore);
                            }
                            return true;
                        }
                    }
                }
            }
            List<AccessibilityNodeInfo> list = null;
            // Any exception while following the links is swallowed, leaving the plain sibling
            // search to run.
            try {
                if (checkPackageName) {
                    AccessibilityNodeInfo traversalBefore = info.getTraversalBefore();
                    if (traversalBefore != null && !traversalBefore.equals(info)) {
                        // Unlike the messaging branch, the target is focused here without first
                        // checking isFocusable.
                        focusNode(traversalBefore, false);
                        return true;
                    }
                    AccessibilityNodeInfo traversalAfter = info.getTraversalAfter();
                    if (traversalAfter != null) {
                        // Collects the chain of nodes info is ordered after, so the sibling loop
                        // will not refocus them. It stops at a null link, at a repeated node, or
                        // just after adding the 201st node.
                        this.visitedNodes = new ArrayList<>();
                        for (; traversalAfter != null && !this.visitedNodes.contains(traversalAfter); traversalAfter = traversalAfter.getTraversalAfter()) {
                            this.visitedNodes.add(traversalAfter);
                            if (this.visitedNodes.size() > 200) {
                                break;
                            }
                        }
                    }
                } else {
                    this.visitedNodes = null;
                }
            } catch (Exception ignored) {}
            int limit = this.findNextLimit;
            // With the default limit of 16, the seventeenth call without a reset of findNextCount
            // passes the limit and hands off to the web-item search.
            if (limit == 16) {
                findNextCount++;
            }
            if (findNextCount > limit) {
                return focusNextWebItem(this.service.getRootInActiveWindow(), currentFocus, false);
            }
            AccessibilityNodeInfo parent = NodeUtils.getParent(info);
            if (this.service.isDebug()) {
                this.service.print("findNext parent", parent);
            }
            // At the top of the tree there is no sibling left; try a web control step, then a
            // search from the root, then the root's first child.
            if (parent == null) {
                if (webMoveCount == 0 && this.service.isInWebView(currentFocus) && moveWebControlNext(currentFocus, "")) {
                    return true;
                }
                AccessibilityNodeInfo rootNode = this.service.getRootNode(currentFocus);
                // If the search already reached the root from a deeper focus, stop instead of
                // wrapping around.
                if (info.equals(rootNode) && !currentFocus.equals(rootNode)) {
                    return false;
                }
                if (focusNextWebItem(rootNode, info, true)) {
                    return true;
                }
                return toChildNext(rootNode);
            }
            int childCount = parent.getChildCount();
            if (this.service.isDebug()) {
                this.service.print("findNext count", Integer.valueOf(childCount));
            }
            // A parent reporting no children cannot contain info, so the search moves one level
            // higher.
            if (childCount == 0) {
                return findNext(parent, allowScroll);
            }
            int index;
            boolean found;
            // 网页中子控件较多时按 hashCode 二分查找当前控件位置
            search: {
                // The search assumes children are ordered by ascending hashCode, and an equal hash
                // is taken as a match. Example with 20 children: mid 10, then 15 or 5, and so on.
                // It stops when mid repeats or a child is null, leaving index 0 and a linear scan.
                if (childCount > 16 && this.service.isInWebView(info)) {
                    int hashCode = info.hashCode();
                    int low = 0;
                    int last = 0;
                    int high = childCount;
                    while (low != high) {
                        int mid = (low + high) / 2;
                        if (last == mid) {
                            break;
                        }
                        AccessibilityNodeInfo child = NodeUtils.getChild(parent, mid);
                        if (child == null) {
                            break;
                        }
                        int childHash = child.hashCode();
                        if (hashCode < childHash) {
                            high = mid;
                        } else {
                            if (hashCode <= childHash) {
                                // Searching resumes just after the matched child.
                                index = mid + 1;
                                if (this.service.isDebug()) {
                                    this.service.print("findNext:ok ", Integer.valueOf(mid));
                                }
                                found = true;
                                break search;
                            }
                            low = mid;
                        }
                        last = mid;
                    }
                }
                index = 0;
                found = false;
            }
            if (this.service.isDebug()) {
                this.service.print("focusNext:s ", Integer.valueOf(index));
            }
            // Launcher-style parents may be walked in a sorted order; the sorted list then
            // replaces the live child indices.
            if (!found && shouldSortLauncherChildren(parent, childCount)) {
                list = sortedChildren(parent);
            }
            if (list != null) {
                childCount = list.size();
            }
            for (; index < childCount; index++) {
                AccessibilityNodeInfo child;
                if (list != null) {
                    child = list.get(index);
                } else {
                    child = NodeUtils.getChild(parent, index);
                }
                if (child != null) {
                    // Before the match, children are only compared with info. After it, the first
                    // suitable later child gets focus.
                    if (found) {
                        // Skips info, the current focus and nodes in the traversal-after chain, so
                        // focus never stays put or jumps back.
                        if (!child.equals(info) && !child.equals(currentFocus)) {
                            ArrayList<AccessibilityNodeInfo> chain = this.visitedNodes;
                            if (chain == null || !chain.contains(child)) {
                                if (checkPackageName && child.isVisibleToUser()) {
                                    AccessibilityNodeInfo traversalAfter = child.getTraversalAfter();
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext:after0 ", child);
                                    }
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext:after ", traversalAfter);
                                    }
                                    // Walks the child's traversal-after chain toward info and
                                    // keeps the last node before info or the end of the chain.
                                    // Example: if child A is after B and B is after info, the walk
                                    // yields B, the node visited right after info. If the walk
                                    // passes 100 steps, child is left unchanged.
                                    if (traversalAfter != null) {
                                        int steps = 0;
                                        AccessibilityNodeInfo lastBefore = child;
                                        while (true) {
                                            if (traversalAfter == null || traversalAfter.equals(info)) {
                                                child = lastBefore;
                                                break;
                                            }
                                            AccessibilityNodeInfo nextAfter = traversalAfter.getTraversalAfter();
                                            int nextSteps = steps + 1;
                                            if (steps > 100) {
                                                traversalAfter = nextAfter;
                                                break;
                                            }
                                            lastBefore = traversalAfter;
                                            traversalAfter = nextAfter;
                                            steps = nextSteps;
                                        }
                                        if (this.service.isDebug()) {
                                            this.service.print("findNext:after1 ", traversalAfter);
                                        }
                                        if (!child.equals(info)) {
                                            ArrayList<AccessibilityNodeInfo> chain1 = this.visitedNodes;
                                            if (chain1 == null || !chain1.contains(child)) {
                                                if (isFocusable(child) && focusNode(child, false)) {
                                                    if (!this.service.isDebug()) {
                                                        return true;
                                                    }
                                                    this.service.print("findNext find after", traversalAfter);
                                                    return true;
                                                }
                                                if (toChildNext(child)) {
                                                    if (!this.service.isDebug()) {
                                                        return true;
                                                    }
                                                    this.service.print("findNext find after child", traversalAfter);
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Note that child may have been replaced by the chain walk above.
                                if (shouldFocusNode(child)) {
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find", Integer.valueOf(index));
                                    }
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find", child);
                                    }
                                    // If focus fails outside a web view, a beep is played and the
                                    // move counts as done. Inside a web view, the loop goes on to
                                    // the next sibling.
                                    if (focusNode(child, false)) {
                                        return true;
                                    }
                                    if (!this.service.isInWebView(child)) {
                                        this.service.beep();
                                        return true;
                                    }
                                } else if (toChildNext(child)) {
                                    if (this.service.isDebug()) {
                                        this.service.print("findNext find child", child);
                                    }
                                    return true;
                                }
                            }
                        }
                    } else if (child.equals(info)) {
                        if (this.service.isDebug()) {
                            this.service.print("findNext ok ", Integer.valueOf(index));
                        }
                        found = true;
                    } else if (checkPackageName && child.isVisibleToUser()) {
                        AccessibilityNodeInfo traversalAfter = child.getTraversalAfter();
                        if (traversalAfter != null && traversalAfter.equals(info) && focusNode(child, true)) {
                            if (this.service.isDebug()) {
                                this.service.print("findNext find after", traversalAfter);
                            }
                            return true;
                        }
                    }
                }
            }
            if (this.service.isDebug()) {
                this.service.print("findNext no found ", Boolean.valueOf(found));
            }
            // info was not under its own parent, so the tree is likely stale; search from the root
            // when NodeUtils allows it.
            if (!found && info.equals(currentFocus) && NodeUtils.shouldSearchFromRoot(currentFocus)
                    && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, true)) {
                return true;
            }
            // The list branch: web steps, then scrolling, then descending into the list.
            if (this.service.isListView(parent)) {
                if (found && this.service.isAutoEnabled() && this.service.isInWebView(currentFocus)
                        && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, false)) {
                    return true;
                }
                if (!found && webMoveCount == 0 && this.service.isInWebView(currentFocus) && moveWebControlNext(currentFocus, "")) {
                    return true;
                }
                // A forward scroll that succeeds in this mode focuses the list itself and reports
                // it through the OnScrolledListener.
                if (scrollType == 12 && this.service.scrollForward(parent, this)) {
                    this.service.setAccessibilityFocus(parent);
                    focusedNode = parent;
                    return true;
                }
                // info was not found among the list's children, so focus enters the list from its
                // first child.
                if (!found) {
                    return toChildNext(parent);
                }
                if (this.service.isDebug()) {
                    this.service.print("scrollForwardFind idx", Integer.valueOf(findNextCount));
                }
                // Only a large item may trigger a scroll: more than a quarter of the list's
                // on-screen height and a third of its width. The item must also not start strictly
                // below and to the right of the list's top-left corner.
                if (!allowScroll) {
                    Rect boundsInParent = new Rect();
                    Rect boundsInScreen = new Rect();
                    info.getBoundsInParent(boundsInParent);
                    info.getBoundsInScreen(boundsInScreen);
                    Rect parentBoundsInParent = new Rect();
                    Rect parentBoundsInScreen = new Rect();
                    parent.getBoundsInParent(parentBoundsInParent);
                    parent.getBoundsInScreen(parentBoundsInScreen);
                    if (boundsInParent.height() > parentBoundsInScreen.height() / 4 && boundsInParent.width() > parentBoundsInScreen.width() / 3) {
                        allowScroll = true;
                    } else {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max11", boundsInScreen + ":" + boundsInParent);
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max12", parentBoundsInParent + ":" + parentBoundsInScreen);
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max1", Boolean.valueOf(allowScroll));
                    }
                    if (boundsInScreen.top > parentBoundsInScreen.top && boundsInScreen.left > parentBoundsInScreen.left) {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max2", Boolean.valueOf(allowScroll));
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max3", boundsInScreen + ":" + boundsInParent);
                    }
                    // The new limit is eight times the ratio of the item's height within its
                    // parent to its visible height, but never less than 16. Example: 1200 over 300
                    // gives 32, and 600 over 300 gives 16.
                    int newLimit = this.findNextLimit = (int) Math.max(16.0F,
                            (boundsInParent.bottom - boundsInParent.top) * 1.0F / (boundsInScreen.bottom - boundsInScreen.top) * 8.0F);
                    // This adds a second increment on top of the one at the start of the call, so
                    // repeated scroll attempts run out the limit faster.
                    if (++findNextCount > newLimit) {
                        allowScroll = false;
                    }
                    if (this.service.isDebug()) {
                        this.service.print("scrollForwardFind max4", this.findNextLimit + ":" + findNextCount);
                    }
                }
                if (allowScroll && this.service.scrollForwardFind(parent, currentFocus)) {
                    lastScrollFocus = currentFocus;
                    return true;
                }
            }
            // info was missing from a parent with several children, so the search restarts from
            // the window's accessibility focus if one exists.
            if (!found && parent.getChildCount() > 1) {
                AccessibilityNodeInfo rootInActiveWindow = this.service.getRootInActiveWindow();
                if (rootInActiveWindow == null) {
                    return false;
                }
                // A value of 2 is FOCUS_ACCESSIBILITY, asking for the node that holds
                // accessibility focus rather than input focus.
                AccessibilityNodeInfo focused = rootInActiveWindow.findFocus(2);
                AccessiMindAccessibilityService service = this.service;
                if (focused == null) {
                    // With no focused node, the web-item search runs only when auto mode is off.
                    return !service.isAutoEnabled() && focusNextWebItem(this.service.getRootNode(currentFocus), currentFocus, false);
                }
                if (service.isDebug()) {
                    this.service.print("findFocus", focused);
                }
                return focusNextWebItem(this.service.getRootNode(focused), focused, false);
            }
            // No later sibling took focus, so the parent becomes the start node and its own next
            // siblings are searched.
            return findNext(parent, allowScroll);
        }
        // Reached only when info or currentFocus is null.
        return false;
    }
}
