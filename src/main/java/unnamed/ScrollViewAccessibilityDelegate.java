/*
 * Accessibility delegate whose behaviour is picked by a mode fixed at construction. Modes 0 and 2
 * remove collection info from nodes, mode 1 marks nodes as not scrollable, and modes other than 0
 * to 3 hide nodes from users; all of these leave events and actions to the superclass. Mode 3
 * makes a NestedScrollView present itself as a ScrollView. Its events carry the scroll position
 * and range, its nodes offer scroll actions only in directions that can move, and page actions
 * move it by one visible page.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollViewAccessibilityDelegate extends ViewAccessibilityDelegate {
    public final int mode;

    public ScrollViewAccessibilityDelegate(int mode) {
        this.mode = mode;
    }

    @Override
    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        switch (this.mode) {
            case 3:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                // Mode 3 assumes the view is a NestedScrollView; any other view makes this cast
                // throw ClassCastException.
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                accessibilityEvent.setClassName(ScrollView.class.getName());
                // Scrollable only when the content exceeds the viewport: for example, a range of 0
                // gives false.
                accessibilityEvent.setScrollable(nestedScrollView.getScrollRange() > 0);
                accessibilityEvent.setScrollX(nestedScrollView.getScrollX());
                accessibilityEvent.setScrollY(nestedScrollView.getScrollY());
                accessibilityEvent.setMaxScrollX(nestedScrollView.getScrollX());
                // The full range is the maximum Y, so the position reads against it: scrollY 300
                // of range 1200 is a quarter of the way down.
                accessibilityEvent.setMaxScrollY(nestedScrollView.getScrollRange());
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeWrapper nodeWrapper) {
        switch (this.mode) {
            case 0:
                super.onInitializeAccessibilityNodeInfo(view, nodeWrapper);
                nodeWrapper.node.setCollectionInfo(null);
                return;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, nodeWrapper);
                nodeWrapper.node.setScrollable(false);
                return;
            case 2:
                super.onInitializeAccessibilityNodeInfo(view, nodeWrapper);
                nodeWrapper.node.setCollectionInfo(null);
                return;
            case 3:
                super.onInitializeAccessibilityNodeInfo(view, nodeWrapper);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                nodeWrapper.setClassName(ScrollView.class.getName());
                // A disabled view, or one whose range is 0, gets only the class name, with no
                // scrollable flag and no actions.
                if (nestedScrollView.isEnabled()) {
                    int scrollRange = nestedScrollView.getScrollRange();
                    if (scrollRange > 0) {
                        nodeWrapper.node.setScrollable(true);
                        // Up actions are offered only below the top, and down actions only above
                        // scrollRange. With range 500, scrollY 0 offers only down, scrollY 500
                        // offers only up, and 200 offers both.
                        if (nestedScrollView.getScrollY() > 0) {
                            nodeWrapper.addAction(ActionConstants.SCROLL_UP);
                            nodeWrapper.addAction(ActionConstants.PAGE_UP);
                        }
                        if (nestedScrollView.getScrollY() < scrollRange) {
                            nodeWrapper.addAction(ActionConstants.SCROLL_DOWN);
                            nodeWrapper.addAction(ActionConstants.PAGE_DOWN);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(view, nodeWrapper);
                nodeWrapper.node.setVisibleToUser(false);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        switch (this.mode) {
            case 3:
                // Actions the superclass handles take priority; only unhandled ones reach the page
                // scrolling below.
                if (super.performAccessibilityAction(view, action, arguments)) {
                    return true;
                }
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                if (!nestedScrollView.isEnabled()) {
                    return false;
                }
                // The page starts as the full height. It uses the on-screen visible rectangle
                // instead when the view has no transform and part of it is visible, so a clipped
                // view pages by what is shown.
                int height = nestedScrollView.getHeight();
                Rect rect = new Rect();
                if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                    height = rect.height();
                }
                // Scroll back (8192) or forward (4096) by one visible page.
                if (action == 8192 || action == android.R.id.accessibilityActionScrollUp) {
                    // Example: height 800 with padding 20 top and 30 bottom gives a page of 750;
                    // from scrollY 500 the target clamps to 0.
                    int pageHeight = height - nestedScrollView.getPaddingBottom() - nestedScrollView.getPaddingTop();
                    int target = Math.max(nestedScrollView.getScrollY() - pageHeight, 0);
                    // Already at the top, the target equals scrollY and the action reports false.
                    if (target != nestedScrollView.getScrollY()) {
                        // Both arguments are offsets from the current position: the x offset
                        // brings scrollX to 0, and the y offset reaches target.
                        nestedScrollView.u(0 - nestedScrollView.getScrollX(), target - nestedScrollView.getScrollY(), true);
                        return true;
                    }
                    return false;
                }
                if (action == 4096 || action == android.R.id.accessibilityActionScrollDown) {
                    int pageHeight = height - nestedScrollView.getPaddingBottom() - nestedScrollView.getPaddingTop();
                    // Example: scrollY 500, page 750 and range 1000 give min(1250, 1000) = 1000.
                    // From scrollY 1000 the target equals scrollY, so nothing moves and false is
                    // returned.
                    int target = Math.min(nestedScrollView.getScrollY() + pageHeight, nestedScrollView.getScrollRange());
                    if (target != nestedScrollView.getScrollY()) {
                        nestedScrollView.u(0 - nestedScrollView.getScrollX(), target - nestedScrollView.getScrollY(), true);
                        return true;
                    }
                }
                return false;
            default:
                return super.performAccessibilityAction(view, action, arguments);
        }
    }
}
