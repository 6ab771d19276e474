/*
 * The roles of DispatchTask that belong to other versions of the program and have no place in the
 * running one: handing a captured gesture back to the gesture manager, and moving accessibility
 * focus into an expanded node's big text through NodeInfoUtils. Nothing builds DispatchTask with
 * kind 7 or 8 for them, and the callee and helper are absent from the tree, so these branches were
 * taken out of DispatchTask as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.settings.GestureManager;

public final class DispatchTaskUnplacedRoles implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    public DispatchTaskUnplacedRoles(Object target, int arg, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                GestureManager.applyCapturedGesture((GestureManager) this.target,
                        (String) this.payload, this.arg);
                return;
            case 8: {
                AccessibilityService service = (AccessibilityService) this.target;
                AccessibilityNodeInfo node = (AccessibilityNodeInfo) this.payload;
                // Here arg is a minimum height in pixels and the payload is the node to act on.
                int minHeight = this.arg;
                try {
                    // refresh returns false once the node is gone, so a stale or hidden node ends
                    // the task without touching focus.
                    if (!node.refresh() || !node.isVisibleToUser()) {
                        return;
                    }
                    // Without a collapse action, only nodes taller than minHeight are handled
                    if (!node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_COLLAPSE)) {
                        Rect rect = new Rect();
                        node.getBoundsInScreen(rect);
                        // Example: minHeight 200 and bounds 150 pixels tall ends the task, while
                        // 250 continues; nodes offering ACTION_COLLAPSE skip this height test.
                        if (rect.height() <= minHeight) {
                            return;
                        }
                    }
                    // 2 = FOCUS_ACCESSIBILITY
                    AccessibilityNodeInfo focused = service.findFocus(2);
                    // Focus is moved only when accessibility focus, resolved through
                    // NodeInfoUtils.resolveTarget, already sits on this node, so focus held
                    // elsewhere is left alone.
                    boolean focusedOnNode = false;
                    try {
                        if (NodeInfoUtils.isValid(focused)) {
                            AccessibilityNodeInfo focusTarget = NodeInfoUtils.resolveTarget(focused);
                            try {
                                focusedOnNode = node.equals(focusTarget);
                            } finally {
                                if (focusTarget != null) {
                                    focusTarget.recycle();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        if (focused != null) {
                            focused.recycle();
                        }
                        throw t;
                    }
                    // The focused node is recycled on both the normal path and the throwing path
                    // above.
                    if (focused != null) {
                        focused.recycle();
                    }
                    if (!focusedOnNode) {
                        return;
                    }
                    // Searches inside the node for the framework big_text view id.
                    List<AccessibilityNodeInfo> bigTexts =
                            node.findAccessibilityNodeInfosByViewId("android:id/big_text");
                    boolean movedToBigText = false;
                    try {
                        // The first candidate in the same window that is visible, enabled, has
                        // text and accepts focus wins; the break stops further focus attempts.
                        for (AccessibilityNodeInfo candidate : bigTexts) {
                            // 64 = ACTION_ACCESSIBILITY_FOCUS
                            if (candidate.getWindowId() == node.getWindowId()
                                    && candidate.isVisibleToUser() && candidate.isEnabled()
                                    && !TextUtils.isEmpty(candidate.getText())
                                    && candidate.performAction(64)) {
                                movedToBigText = true;
                                break;
                            }
                        }
                    } finally {
                        // Every returned candidate is recycled, including those never tried.
                        for (AccessibilityNodeInfo candidate : bigTexts) {
                            candidate.recycle();
                        }
                    }
                    // Without a usable big_text child, focus goes to the node itself.
                    if (!movedToBigText) {
                        node.performAction(64);
                    }
                } catch (IllegalStateException ignored) {
                    // ignored
                } finally {
                    // The node is recycled here whatever happened, so the caller gives up the node
                    // it posted.
                    node.recycle();
                }
                return;
            }
        }
    }
}
