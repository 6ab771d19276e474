/*
 * Acts as a node filter that runs the focus tool whose id equals state, using the
 * FocusToolsController reached through target. A match first resets the controller's pending work.
 * It then stops the current watch, dispatches a watch action, or starts a watch on a copy of the
 * node. The result is true on any match and false otherwise.
 */
package unnamed;

import android.os.Handler;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.R;


/**
 * Runs a focus tool chosen from the menu: accepts casts target to MultiActionHandler. The side
 * sheet and keyboard roles stand in ViewActionHandlerLibraryRoles.
 */
public final class ViewActionHandler
implements NodeFilter {
    public final Object target;
    public final int state;

    public ViewActionHandler(int n, Object object) {
        this.target = object;
        this.state = n;
    }

    @Override
    public boolean accepts(AccessibilityNodeInfo accessibilityNodeInfo) {
        // Both casts must hold: target must be a MultiActionHandler whose own target is a
        // FocusToolsController, or ClassCastException is thrown.
        FocusToolsController controller = (FocusToolsController) ((MultiActionHandler) this.target).target;
        // A null node gives a null wrapper; only the watch-starting path checks it.
        NodeWrapper nodeWrapper = accessibilityNodeInfo == null ? null : new NodeWrapper(accessibilityNodeInfo);
        Handler handler = controller.handler;
        int n2 = 0;
        // The loop scans the four focusToolIds; a state that matches none leaves the controller
        // untouched and returns false.
        while (n2 < 4) {
            int n3 = FocusToolsController.focusToolIds[n2];
            int n4 = this.state;
            if (n3 != n4) {
                ++n2;
                continue;
            }
            // This reset runs on every match, even when the service turns out to be inactive and
            // nothing else happens.
            controller.dismissDialog();
            controller.cancelPendingActions();
            controller.dispatchRunner.cancel();
            ++controller.generation;
            controller.refreshScheduled = false;
            handler.removeCallbacks(controller.pollRunnable);
            handler.removeCallbacks(controller.stopRunnable);
            // enumOrdinals(4) maps the tool's position to the code n3 tested below: 4 stops the
            // watch, 2 dispatches a watch action, and any other value starts a watch.
            int[] n = TextFieldHelper.enumOrdinals(4);
            int index = 0;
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
            // The outer loop already stopped at the first match, so index equals n2 here and is
            // never -1.
            n3 = n[index];
            if (!controller.isServiceActive()) return true;
            if (n3 != 4) {
                if (n3 == 2) {
                    controller.dispatchWatchAction(0);
                    return true;
                }
                if (nodeWrapper == null) {
                    controller.showStringResource(R.string.focus_tools_unavailable);
                    return true;
                }
                NodeWrapper nodeCopy = NodeWrapper.obtain(nodeWrapper);
                controller.startWatch(new WatchConsumer(controller, nodeCopy, n3), new NoOpRunnable(6));
                return true;
            } else {
                // watch is read before stopWatch so that the stopped message appears only when no
                // watch was running.
                boolean hadWatch = controller.watch != null;
                controller.stopWatch();
                if (hadWatch) return true;
                controller.showStringResource(R.string.focus_tools_stopped);
                return true;
            }
        }
        return false;
    }

}
