package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.ixlezo.accessimindreader.R;

import java.lang.ref.Reference;

/**
 * Each instance serves one role, chosen by the caller. onSheetAction casts target to
 * SideSheetBehavior, accepts casts it to MultiActionHandler, and onStateChange casts it to
 * KeyboardView. Any other target type throws ClassCastException.
 */
public final class ViewActionHandler
implements NodeFilter,
SheetActionListener,
StateChangeListener {
    public final Object target;
    public final int state;

    public ViewActionHandler(int n, Object object) {
        this.target = object;
        this.state = n;
    }

    @Override
    public boolean onSheetAction(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int n = this.state;
        // States 1 and 2 are rejected, and the message names them DRAGGING and SETTLING.
        if ((n == 1 || n == 2)) throw new IllegalArgumentException(TextFieldHelper.appendAll(new StringBuilder("STATE_"), n == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        Reference reference = sideSheetBehavior.p;
        // With no view reference, or a cleared one, the state is applied directly through r(n) and
        // no runnable is built.
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.r(n);
            return true;
        }
        View child = (View) sideSheetBehavior.p.get();
        SheetSettleRunnable settleRunnable = new SheetSettleRunnable(n, 10, sideSheetBehavior);
        ViewParent parent = child.getParent();
        // Settle right away unless a layout pass is pending for an attached view.
        if ((parent == null || !parent.isLayoutRequested() || !child.isAttachedToWindow())) {
            settleRunnable.run();
            return true;
        }
        // A layout pass is pending on an attached view, so the settle runs after it.
        child.post(settleRunnable);
        return true;
    }

    @Override
    public boolean accepts(AccessibilityNodeInfo accessibilityNodeInfo) {
        FocusToolsController controller = (FocusToolsController) ((MultiActionHandler) this.target).target;
        NodeWrapper nodeWrapper = accessibilityNodeInfo == null ? null : new NodeWrapper(accessibilityNodeInfo);
        Handler handler = controller.handler;
        int n2 = 0;
        // The loop returns false when state matches none of the four focusToolIds.
        while (n2 < 4) {
            int n3 = FocusToolsController.focusToolIds[n2];
            int n4 = this.state;
            if (n3 != n4) {
                ++n2;
                continue;
            }
            // This teardown runs before the service-active check, so pending work is cleared even
            // when the service is inactive.
            controller.dismissDialog();
            controller.cancelPendingActions();
            controller.dispatchRunner.cancel();
            ++controller.generation;
            controller.refreshScheduled = false;
            handler.removeCallbacks(controller.pollRunnable);
            handler.removeCallbacks(controller.stopRunnable);
            int[] n = TextFieldHelper.enumOrdinals(4);
            int index = 0;
            // The outer loop already matched, so this search stops at the same position as n2 and
            // never yields -1. That position picks the tool's ordinal.
            do {
                if (index >= 4) {
                    index = -1;
                    break;
                }
                if (FocusToolsController.focusToolIds[index] == n4) {
                    break;
                }
                ++index;
            } while (true);
            n3 = n[index];
            // While the service is inactive, the event is still consumed.
            if (!controller.isServiceActive()) return true;
            if (n3 != 4) {
                if (n3 == 2) {
                    controller.dispatchWatchAction(0);
                    return true;
                }
                // Every ordinal other than 2 and 4 needs a node. A null node shows the unavailable
                // message instead.
                if (nodeWrapper == null) {
                    controller.showStringResource(R.string.focus_tools_unavailable);
                    return true;
                }
                NodeWrapper nodeCopy = NodeWrapper.obtain(nodeWrapper);
                controller.startWatch(new WatchConsumer(controller, nodeCopy, n3), new NoOpRunnable(nodeCopy));
                return true;
            } else {
                // The stopped message appears only when there was no watch to stop.
                boolean hadWatch = controller.watch != null;
                controller.stopWatch();
                if (hadWatch) return true;
                controller.showStringResource(R.string.focus_tools_stopped);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChange(int n) {
        KeyboardView keyboardView = (KeyboardView) this.target;
        // State 3 acts only if this handler's request is still the active one. The show is delayed
        // 0 ms when immediate, otherwise 5000 ms.
        if (n == 3) {
            if (this.state != keyboardView.activeRequest.get()) return;
            n = keyboardView.showPolicy.isImmediate() ? 0 : 5000;
            keyboardView.handler.postDelayed(new KeyboardShowTask(keyboardView, 0), n);
            return;
        }
        // Every state other than 3 resets the keyboard view.
        keyboardView.onStateReset();
    }
}
