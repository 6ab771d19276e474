/*
 * Searches an accessibility node tree for the node under a touch point that has text, a content
 * description or, optionally, interactive traits, and returns an obtained copy of it. findNode
 * recurses through children from the last index down, and the whole walk shares one scratch
 * rectangle and one visit budget, so an instance serves a single lookup. computeLargeUnlabeledArea
 * flags big unlabeled overlay views among the root's children. A match inside such an overlay is
 * held only provisionally, after which the search narrows to the workspace view id and to smaller
 * nodes.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeFinder {
    /**
     * Screen point that a matching node's bounds must contain; null accepts any bounds.
     */
    public final Point touchPoint;
    /**
     * When true, only text or a content description can make a node match; editable, clickable and
     * focus traits are ignored.
     */
    public final boolean ignoreNonInteractive;
    /**
     * When true, the root's bounds are copied so that its direct children can be tested as large
     * overlays.
     */
    public final boolean captureRootBounds;
    /**
     * Reused scratch rectangle for retained accessibility-node boundaries.
     */
    public final Rect boundsScratch = new Rect();
    /**
     * Remaining accessibility children this lookup may visit.
     */
    public int remainingNodeBudget = 160;

    public AccessibilityNodeFinder(Point touchPoint, boolean ignoreNonInteractive, boolean captureRootBounds) {
        this.touchPoint = touchPoint;
        this.ignoreNonInteractive = ignoreNonInteractive;
        this.captureRootBounds = captureRootBounds;
    }

    /**
     * Returns a copy of a matching descendant if there is one, otherwise a copy of raw if raw
     * qualifies, otherwise null; the caller must recycle the copy, while raw stays the caller's. A
     * minSubtreeAreaBitsNegOne above zero turns on an area ceiling: only nodes deeper than depth 1
     * with non-empty bounds smaller than the ceiling may match, and the focus-based traits stop
     * counting.
     */
    public final AccessibilityNodeInfo findNode(AccessibilityNodeInfo raw, int depth, long minSubtreeAreaBitsNegOne) {
        Rect bounds = boundsScratch;
        raw.getBoundsInScreen(bounds);

        Point touchPoint = this.touchPoint;
        // A null touch point counts as a hit. A node with empty bounds is still descended into
        // when missed, because its children may have real bounds, but it cannot match itself
        // because touched stays false.
        boolean touched = touchPoint == null || bounds.contains(touchPoint.x, touchPoint.y);
        if (!bounds.isEmpty() && !touched) {
            return null;
        }

        boolean minSubtreeAreaEnabled = minSubtreeAreaBitsNegOne > 0L;
        // Example: with a ceiling of 10000, a 50x100 node at depth 2 (area 5000) qualifies, while
        // the same node at depth 1 or a 100x100 node (area 10000) does not. The products are taken
        // as long so they cannot overflow int.
        boolean structuralCandidate = !minSubtreeAreaEnabled
                || (depth > 1 && !bounds.isEmpty()
                && (long) bounds.width() * (long) bounds.height() < minSubtreeAreaBitsNegOne);
        // Children are visited only while depth is below 36; a node at depth 36 is judged on its
        // own traits.
        if (depth < 36) {
            // Copied because every recursive call and computeLargeUnlabeledArea overwrite
            // boundsScratch. Only depth 0 captures bounds, so only the root's direct children can
            // become overlays.
            Rect rootBounds = captureRootBounds && depth == 0 ? new Rect(bounds) : null;
            AccessibilityNodeInfo selectedChild = null;
            try {
                for (int index = raw.getChildCount() - 1; index >= 0; --index) {
                    // One counter serves the whole walk and is spent for every child slot, even
                    // when getChild returns null; once it reaches zero, every level stops
                    // descending.
                    if (remainingNodeBudget <= 0) {
                        break;
                    }
                    --remainingNodeBudget;

                    AccessibilityNodeInfo child = raw.getChild(index);
                    if (child == null) {
                        continue;
                    }

                    long childArea;
                    AccessibilityNodeInfo childResult;
                    try {
                        // Once a match is held, only the launcher workspace is searched further.
                        boolean workspaceException = selectedChild == null
                                || "com.teslacoilsw.launcher:id/workspace".equals(child.getViewIdResourceName());
                        if (!workspaceException) {
                            childArea = 0L;
                            childResult = null;
                        } else {
                            // Overlay area is measured only at the root and only while no match is
                            // held, so one provisional overlay is never stacked on another.
                            childArea = rootBounds != null && selectedChild == null
                                    ? computeLargeUnlabeledArea(child, rootBounds)
                                    : 0L;
                            childResult = findNode(child, depth + 1, minSubtreeAreaBitsNegOne);
                        }
                    } catch (Throwable childError) {
                        // The child from getChild is recycled on both success and failure; results
                        // passed upward are separate copies from obtain, so recycling the child
                        // leaves them intact.
                        child.recycle();
                        throw childError;
                    }
                    child.recycle();
                    if (childResult == null) {
                        continue;
                    }
                    if (childArea > 0L) {
                        // A large unlabeled overlay is kept provisionally; later matches must be smaller than it.
                        selectedChild = childResult;
                        // The overlay's area becomes the ceiling for the remaining siblings'
                        // searches, which also switches on the depth and area tests inside them.
                        minSubtreeAreaBitsNegOne = childArea;
                        continue;
                    }
                    // A non-overlay match wins outright: any provisional match is released and the
                    // loop stops, so siblings with lower indices are not searched.
                    if (selectedChild != null) {
                        selectedChild.recycle();
                    }
                    selectedChild = childResult;
                    break;
                }
            } catch (Throwable searchError) {
                // Releases a held match before rethrowing, so no obtained copy is lost on failure.
                if (selectedChild != null) {
                    selectedChild.recycle();
                }
                throw searchError;
            }
            if (selectedChild != null) {
                return selectedChild;
            }
        }

        // Reached only when no descendant matched. It relies on touched and structuralCandidate
        // captured before the loop, because the scratch rectangle no longer holds raw's bounds.
        // Text or a content description always qualifies. Editable or clickable qualify unless
        // ignoreNonInteractive is set. With no area ceiling, screen-reader focus (API 28+) or an
        // enabled, focusable, childless collection item with a click action also qualifies.
        if (structuralCandidate && touched && raw.isVisibleToUser()
                && (!TextUtils.isEmpty(raw.getText())
                || !TextUtils.isEmpty(raw.getContentDescription())
                || !ignoreNonInteractive && (raw.isEditable() || raw.isClickable()
                || !minSubtreeAreaEnabled && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && raw.isScreenReaderFocusable()
                || raw.isEnabled()
                && raw.isFocusable()
                && raw.getChildCount() == 0
                && raw.getCollectionItemInfo() != null
                && raw.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK))))) {
            return AccessibilityNodeInfo.obtain(raw);
        }

        return null;
    }

    /**
     * Returns the area of a plain android.view.View that has no id, no text and no children, has a
     * content description, is neither clickable nor screen-reader focusable, and exceeds half the
     * root's width and half its height; otherwise returns 0. Example: in a 1080x1920 root, an
     * 800x1200 view passes (1600 > 1080, 2400 > 1920) and yields 960000, while a 500x1920 view
     * fails on width.
     */
    public final long computeLargeUnlabeledArea(AccessibilityNodeInfo raw, Rect rootBounds) {
        if (!TextUtils.equals(raw.getClassName(), "android.view.View")
                || !TextUtils.isEmpty(raw.getViewIdResourceName())
                || !TextUtils.isEmpty(raw.getText())
                || TextUtils.isEmpty(raw.getContentDescription())
                || raw.getChildCount() != 0
                || raw.isClickable()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && raw.isScreenReaderFocusable()) {
            return 0L;
        }

        Rect bounds = boundsScratch;
        raw.getBoundsInScreen(bounds);
        if (!bounds.isEmpty()
                && (long) bounds.width() * 2L > rootBounds.width()
                && (long) bounds.height() * 2L > rootBounds.height()) {
            return (long) bounds.width() * (long) bounds.height();
        }
        return 0L;
    }
}
