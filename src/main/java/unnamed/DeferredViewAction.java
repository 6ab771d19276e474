package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Work the AI panel posts to run after layout: kind 0 scrolls the message list to the newest
 * message, kind 1 moves accessibility focus to a new reply so it is read.
 */
public final class DeferredViewAction implements Runnable {
    public final int kind;
    public final View view;

    public DeferredViewAction(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            ((AiPanelView) view).scrollView.fullScroll(View.FOCUS_DOWN);
            return;
        }
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }
}
