/*
 * The READING_ACTIONS entry of the selector: the actions of the focused node (framework actions,
 * the service's extras, clipboard and clear-text items). A swipe steps through them, keeps the
 * chosen key as the controller's pendingText, snapshots the focused node into cachedNode and
 * speaks the action's title; a double tap runs that action on the snapshot if it still has focus.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.ArrayList;

public final class ReadingActionsControl implements ReadingAction {
    public final MenuController controller;

    public ReadingActionsControl(MenuController controller) {
        this.controller = controller;
    }

    @Override
    public String getKey() {
        return "READING_ACTIONS";
    }

    @Override
    public String getLabel() {
        return controller.host.getString(R.string.selector_actions_title);
    }

    @Override
    public boolean available() {
        return !controller.closed && controller.host.canOperate() && controller.isSelectorActionsEnabled()
                && !MenuController.collectFocusedActions(controller).isEmpty();
    }

    @Override
    public boolean activate(boolean forward) {
        if (!MenuController.isMainThread() || !available()) {
            return false;
        }
        ArrayList<MenuItem3> actions = MenuController.collectFocusedActions(controller);
        int index = -1;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).key.equals(controller.pendingText)) {
                index = i;
            }
        }
        // Without a current action, forward starts at the first and backward at the last.
        index = index < 0 ? (forward ? 0 : actions.size() - 1)
                : Math.floorMod(index + (forward ? 1 : -1), actions.size());
        MenuItem3 selected = actions.get(index);
        controller.pendingText = selected.key;
        controller.releaseCachedNode();
        AccessibilityNodeInfo focus = controller.host.service.getFocusView();
        if (focus != null) {
            controller.cachedNode = AccessibilityNodeInfo.obtain(focus);
        }
        controller.host.speak(selected.title, true);
        return true;
    }

    @Override
    public boolean execute() {
        ReaderContext host = controller.host;
        if (!MenuController.isMainThread() || !available()) {
            return false;
        }
        MenuItem3 action = null;
        for (MenuItem3 candidate : MenuController.collectFocusedActions(controller)) {
            if (candidate.key.equals(controller.pendingText)) {
                action = candidate;
            }
        }
        // With no chosen action, the summary is spoken and nothing runs.
        if (action == null) {
            host.speak(host.getString(R.string.selector_actions_summary), true);
            return false;
        }
        try {
            // The snapshot must still be the visible focus view; the controller checks its window.
            AccessibilityNodeInfo node = controller.cachedNode;
            if (node == null || !node.equals(host.service.getFocusView()) || !node.refresh()
                    || !node.isVisibleToUser()) {
                host.speak(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            return controller.performActionOnNode(action, node);
        } finally {
            controller.releaseCachedNode();
        }
    }
}
