/*
 * Drives a row-focus operation as a Runnable that reschedules itself on the service's handler.
 * Each run polls the active window's single android:id/list, may ask the requested row to show
 * itself on screen, then gives that row accessibility focus and keeps polling until focus and
 * bounds hold steady. Progress and outcome live in the mutable status string. Every ending goes
 * through close(), which stops polling and reports to onFinished once. A touch in progress or a
 * scroll within the last 160 ms postpones work rather than failing it.
 */
package unnamed;

import static android.os.SystemClock.uptimeMillis;
import static android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;

import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.CollectionInfo;
import android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.function.Consumer;

/**
 * Polls the single "android:id/list" of a window until the requested row is visible,
 * then moves accessibility focus onto it and waits for that focus to settle.
 */
public final class RowFocusTask implements Runnable, AutoCloseable {
    /**
     * Either limit ends the task as row_not_ready; with 40 ms polls, 40 attempts span about 1600
     * ms, so the attempt cap can trigger before the 2000 ms deadline.
     */
    private static final int MAX_ATTEMPTS = 40;
    private static final long MAX_WAIT_MS = 2000L;
    private static final long POLL_MS = 40L;
    /**
     * Minimum time since the last scroll before a verified focus counts as settled.
     */
    private static final long SETTLE_MS = 80L;
    /**
     * Window after lastScrollTime during which the list is treated as still moving.
     */
    private static final long SCROLL_QUIET_MS = 160L;

    public final AccessiMindAccessibilityService service;
    public final Handler handler;
    public final int windowId;
    public final int row;
    public final int expectedRowCount;
    public final boolean reverse;
    public final Consumer<RowFocusTask> onFinished;
    public final DeferredAction onSuccess;
    /**
     * Bounds of the target row on the previous verifying poll; success needs two consecutive
     * identical readings.
     */
    public final Rect lastBounds = new Rect();

    public long startTime;
    public int attempts;
    public boolean closed;
    public long lastScrollTime;
    public boolean scrolled;
    public boolean scrollPending;
    public boolean scrollAllowed;
    public boolean waitingForTouch;
    public boolean verifying;
    public String status = "prepared";
    /**
     * Node handed to the focus call; the child loop does not recycle it, and close() clears it.
     */
    public AccessibilityNodeInfo targetNode;

    public RowFocusTask(AccessiMindAccessibilityService service, int windowId, int row,
                 int expectedRowCount, boolean reverse, Consumer<RowFocusTask> onFinished,
                 DeferredAction onSuccess) {
        this.service = service;
        this.handler = service.getHandler();
        this.windowId = windowId;
        this.row = row;
        this.expectedRowCount = expectedRowCount;
        this.reverse = reverse;
        this.onFinished = onFinished;
        this.onSuccess = onSuccess;
    }

    /**
     * Returns true only after the task has ended with status focused_row_<row> and the node is in
     * the same window at the same row index; for row 3, a node at row index 3 in another window
     * gives false.
     */
    public final boolean matchesFocusedRow(AccessibilityNodeInfo node) {
        if (!status.equals("focused_row_" + row) || node == null
                || node.getWindowId() != windowId) {
            return false;
        }
        CollectionItemInfo item = node.getCollectionItemInfo();
        return item != null && item.getRowIndex() == row;
    }

    @Override
    public final void close() {
        // The flag makes close() idempotent, so onFinished is called once even when several paths
        // reach here.
        if (closed) {
            return;
        }
        closed = true;
        targetNode = null;
        // Removes any queued run of this task from the handler.
        handler.removeCallbacks(this);
        onFinished.accept(this);
    }

    /** While a scroll is still settling, polls again instead of failing with the given status. */
    public final void finishWith(String failureStatus, boolean preferSettling) {
        if (preferSettling) {
            handler.postDelayed(this, POLL_MS);
            return;
        }
        status = failureStatus;
        close();
    }

    @Override
    public final void run() {
        // The attempt counter only increments when the task is open and within its deadline; the
        // closed check comes first so a finished task never closes twice.
        if (closed || uptimeMillis() - startTime > MAX_WAIT_MS || ++attempts > MAX_ATTEMPTS) {
            if (!closed) {
                status = "row_not_ready";
                close();
            }
            return;
        }
        // Nothing is done while the user is touching; the flag only records that a touch happened
        // so focus can be checked afterwards.
        if (service.isTouch()) {
            waitingForTouch = true;
            handler.postDelayed(this, POLL_MS);
            return;
        }
        if (waitingForTouch) {
            waitingForTouch = false;
            AccessibilityNodeInfo touchedNode = service.getFocusView();
            // A touch may move focus one row on: for row 5, forward expects 6 and reverse expects
            // 4; once verifying, it must still be row 5.
            int expectedMovedRow = verifying ? row : reverse ? row - 1 : row + 1;
            if (touchedNode == null || touchedNode.getWindowId() != windowId) {
                status = "touch_moved_focus";
                close();
                return;
            }
            CollectionItemInfo touchedItem = touchedNode.getCollectionItemInfo();
            if (touchedItem == null || touchedItem.getRowIndex() != expectedMovedRow) {
                status = "touch_moved_focus";
                close();
                return;
            }
        }

        // During the 160 ms quiet window only a pending, allowed scroll step may proceed;
        // everything else waits for the list to settle.
        boolean recentScroll = uptimeMillis() - lastScrollTime < SCROLL_QUIET_MS;
        boolean allowContinuedScrollStep = scrollPending && scrollAllowed;
        if (recentScroll && !allowContinuedScrollStep) {
            handler.postDelayed(this, POLL_MS);
            return;
        }

        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            // Passing recentScroll turns this failure into a retry while a scroll may still be
            // rearranging the window.
            finishWith("no_window", recentScroll);
            return;
        }
        List<AccessibilityNodeInfo> lists = null;
        try {
            String packageName = String.valueOf(root.getPackageName());
            // Also requires the window to belong to this service's own package.
            if (root.getWindowId() != windowId || !service.getPackageName().equals(packageName)) {
                finishWith("window_changed", recentScroll);
                return;
            }
            lists = root.findAccessibilityNodeInfosByViewId("android:id/list");
            // Zero or several matches are ambiguous, so the count goes into the status, e.g.
            // list_count_2.
            if (lists.size() != 1) {
                finishWith("list_count_" + lists.size(), recentScroll);
                return;
            }
            AccessibilityNodeInfo list = lists.get(0);
            if (!list.refresh()) {
                finishWith("stale_list", recentScroll);
                return;
            }
            CollectionInfo listInfo = list.getCollectionInfo();
            // A non-positive expectedRowCount disables this check.
            if (expectedRowCount > 0 && (listInfo == null || listInfo.getRowCount() != expectedRowCount)) {
                finishWith("collection_changed", recentScroll);
                return;
            }
            // Extras are read only for a continued scroll step; a missing row key reads as -1.
            BaseBundle listExtras = allowContinuedScrollStep ? list.getExtras() : null;
            boolean atRequestedPosition = listExtras != null
                    && listExtras.getBoolean("com.example.accessimind.preference_list.exact_position")
                    && listExtras.getInt("com.example.accessimind.preference_list.visible_requested_row", -1)
                    == row;
            // While a scroll is recent, work continues only if the list reports the exact
            // requested row; otherwise the task waits.
            if (recentScroll && !atRequestedPosition) {
                handler.postDelayed(this, POLL_MS);
                return;
            }
            Rect listBounds = new Rect();
            list.getBoundsInScreen(listBounds);

            for (int i = 0; i < list.getChildCount(); i++) {
                AccessibilityNodeInfo child = list.getChild(i);
                if (child == null) {
                    continue;
                }
                // Reference check: the node already held as targetNode must not be recycled here.
                boolean childKept = child == targetNode;
                try {
                    if (!child.refresh()) {
                        continue;
                    }
                    CollectionItemInfo item = child.getCollectionItemInfo();
                    if (item == null || item.getRowIndex() != row || !child.isVisibleToUser()) {
                        continue;
                    }
                    Rect bounds = new Rect();
                    child.getBoundsInScreen(bounds);
                    // Only a row wholly within the list's screen bounds counts as inside; partly
                    // clipped rows are never focused.
                    boolean inside = !bounds.isEmpty() && listBounds.contains(bounds);
                    if (recentScroll && !inside) {
                        continue;
                    }
                    // The show-on-screen request is sent at most once per task, since scrolled is
                    // set before the call even if it fails; it is skipped when the list reports
                    // the exact position and the row is fully inside.
                    if (!scrolled && !(atRequestedPosition && inside)
                            && child.getActionList().contains(ACTION_SHOW_ON_SCREEN)) {
                        scrolled = true;
                        // On success the loop stops; on failure the same child still goes on to
                        // the inside check.
                        if (child.performAction(ACTION_SHOW_ON_SCREEN.getId())) {
                            scrollPending = false;
                            // Stop scanning; the next poll looks at the scrolled list.
                            break;
                        }
                    }
                    if (!inside) {
                        continue;
                    }
                    if (verifying) {
                        // Success needs focus, unchanged bounds since the last poll and 80 ms
                        // since the last scroll, so at least two verifying polls are required.
                        if (child.isAccessibilityFocused() && bounds.equals(lastBounds)
                                && uptimeMillis() - lastScrollTime >= SETTLE_MS) {
                            status = "focused_row_" + row;
                            close();
                            return;
                        }
                        // Otherwise the bounds are stored for the next poll's comparison.
                        lastBounds.set(bounds);
                        continue;
                    }
                    // Marking scrolled stops a later show-on-screen request for a row that is
                    // already positioned.
                    if (atRequestedPosition) {
                        scrolled = true;
                    }
                    // Runs before focus is requested; this branch is reached at most once, since
                    // success switches to verifying and failure closes.
                    onSuccess.run();
                    targetNode = child;
                    childKept = true;
                    // If focus is refused, the task ends with focus_rejected.
                    if (service.accessibilityFocus(child, false)) {
                        verifying = true;
                        lastBounds.set(bounds);
                        status = "verifying_row_" + row;
                        // Keep polling so the focus can be verified once it has settled.
                        break;
                    }
                    status = "focus_rejected";
                    close();
                    return;
                } finally {
                    // Every other child taken from the list is recycled on each way out of the
                    // body, including continue and break.
                    if (!childKept) {
                        child.recycle();
                    }
                }
            }
        } finally {
            // lists stays null when an early window check returned, so only root is recycled then.
            if (lists != null) {
                for (AccessibilityNodeInfo list : lists) {
                    list.recycle();
                }
            }
            root.recycle();
        }
        // Any path that did not close schedules another poll.
        if (!closed) {
            handler.postDelayed(this, POLL_MS);
        }
    }
}
