/*
 * Runnable that reposts itself every 50 ms on the service handler until a target node matches the
 * given flags or retries run out. Each run first checks that owner.generation still equals
 * expectedHash and that nodeA still refreshes while nodeB holds focus. A stale or broken state
 * clears the owner's pending node and focus without calling onFinished. Success clears them and
 * calls onFinished. Giving up also calls onFinished, with owner.finishing set only during that
 * call.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class ScanRetryTask implements Runnable {
    public final ScrollFocusTracker owner;
    public final int expectedHash;
    public final AccessiMindAccessibilityService service;
    public final AccessibilityNodeInfo nodeA;
    public final AccessibilityNodeInfo nodeB;
    public final int flags;
    public final DispatchTask4 onFinished;
    public final boolean scrollBackward;
    /**
     * Carried across repostings because the same instance is posted again.
     */
    public int attempts;

    public ScanRetryTask(ScrollFocusTracker owner, int expectedHash, AccessiMindAccessibilityService service,
                  AccessibilityNodeInfo nodeA, AccessibilityNodeInfo nodeB, int flags,
                  DispatchTask4 onFinished, boolean scrollBackward) {
        this.owner = owner;
        this.expectedHash = expectedHash;
        this.service = service;
        this.nodeA = nodeA;
        this.nodeB = nodeB;
        this.flags = flags;
        this.onFinished = onFinished;
        this.scrollBackward = scrollBackward;
    }

    @Override
    public final void run() {
        // A changed generation means a newer scan replaced this one, so it stops without touching
        // the owner's state.
        if (expectedHash != owner.generation) {
            return;
        }
        AccessiMindAccessibilityService service = this.service;
        AccessibilityNodeInfo focus = service.getFocusView();
        if (nodeA.refresh() && focus != null && nodeB.equals(focus)) {
            if (ScrollFocusTracker.matches(nodeA, this.flags)) {
                owner.pendingNode = null;
                owner.pendingFocus = null;
                onFinished.run();
            } else {
                int action;
                attempts++;
                boolean scrolled = false;
                // Every eighth attempt nudges the list by scrolling it.
                if (attempts % 8 == 0) {
                    action = scrollBackward ? AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD : AccessibilityNodeInfo.ACTION_SCROLL_FORWARD;
                    scrolled = nodeA.performAction(action);
                }
                // Reposts unless this was a scroll attempt whose scroll failed. For example,
                // attempt 8 with a failed scroll gives up at once. Attempt 80 always gives up, so
                // at most 79 reposts happen, about 3.95 s of delays.
                if ((attempts % 8 != 0 || scrolled) && attempts < 80) {
                    service.getHandler().postDelayed(this, 50L);
                    return;
                }
                owner.pendingNode = null;
                owner.pendingFocus = null;
                // Lets code run by onFinished see that this end is a give-up, and the finally
                // block resets the flag even if the callback throws.
                owner.finishing = true;
                try {
                    onFinished.run();
                } finally {
                    owner.finishing = false;
                }
            }
        } else {
            // The node vanished or focus left nodeB, so the pending state is dropped and
            // onFinished is not called.
            owner.pendingNode = null;
            owner.pendingFocus = null;
        }
    }
}
