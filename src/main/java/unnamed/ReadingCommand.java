/*
 * One entry of a reading-control menu bound to a ReadingControlNavigator. It checks whether it
 * applies to the focused node, runs either a node action on target or a granularity move, and
 * supplies a label and a key. Granularity -2 takes a separate path in every method, driven by a
 * preference and the host service. Each method that fetches a focus node recycles it in a finally
 * block.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

public final class ReadingCommand implements ReadingAction {
    
    public final ReadingControlNavigator controller;
    
    public final boolean forward;
    
    public final int granularity;
    
    public final String label;
    
    public final MenuItem3 target;

    public ReadingCommand(final ReadingControlNavigator controller, final boolean forward, final int granularity, final String label, final MenuItem3 target) {
        super();
        this.controller = controller;
        this.forward = forward;
        this.granularity = granularity;
        this.label = label;
        this.target = target;
    }

    @Override
    public boolean execute() {
        // A granularity of -2 stands for sentence navigation.
        if (granularity != -2) {
            if (target != null) {
                AccessibilityNodeInfo node = controller.findFocusNode(true);
                try {
                    // Selection is cleared before the action runs, whether or not the node
                    // matches; success needs the match, a readerManager and a true
                    // performActionOnNode.
                    boolean onSelectedNode = (node != null) && controller.matchesSelectedNode(node);
                    controller.clearSelection();
                    return onSelectedNode
                            && (controller.readerManager != null)
                            && controller.readerManager.performActionOnNode(target, node);
                } finally {
                    if (node != null) {
                        node.recycle();
                    }
                }
            }
            AmFocusNavigationEngine navigationEngine = controller.focusNavigationEngine();
            // Without a target, the engine picks the next control for this direction and
            // granularity; selection is cleared only when that succeeds.
            if ((navigationEngine != null) && navigationEngine.selectReadingControl(forward, granularity)) {
                controller.clearSelection();
                return true;
            }
        }
        // Sentence granularity always lands here and acts only through activate.
        return false;
    }

    @Override
    public boolean available() {
        // Only the command held as the controller's activeSelection can be available.
        if (controller.activeSelection != this) {
            return false;
        }
        AccessibilityNodeInfo node = controller.findFocusNode(false);
        try {
            if (!controller.matchesSelectedNode(node)) {
                return false;
            }
            if (granularity == -2) {
                Context ctx = controller.readerContext;
                Context appCtx = ctx.getApplicationContext();
                // Sentence mode reads its switch from app preferences, on by default, and uses the
                // application context when one exists.
                boolean enabled = PreferencesHelper.getAppPreferences((appCtx != null) ? appCtx : ctx)
                        .getBoolean(ReaderOperation.SENTENCE.key, true);
                if (!enabled) {
                    return false;
                }
            }
            if (target == null) {
                // With no target, the node's granularities for this direction must include this
                // one.
                return ReadingControlNavigator.collectGranularities(node, forward).contains(granularity);
            }
            return (controller.readerManager != null) && controller.readerManager.isActionable(node);
        } finally {
            if (node != null) {
                node.recycle();
            }
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean activate(boolean forward) {
        AbstractReaderHost h = controller.readerContext;
        // Uses the forward argument, not the field; sentence mode moves through the host service,
        // and anything else calls navigate without the granularity.
        return (granularity == -2)
                ? h.service.moveSentence(forward)
                : h.navigate(forward);
    }

    @Override
    public String getKey() {
        // Sentence mode has a fixed key; otherwise the key is the control name for this
        // granularity and direction, or the target's title.
        if (granularity == -2) {
            return "GRANULARITY_SENTENCES";
        }
        return (target == null)
                ? ReadingControlNavigator.controlNameAt(granularity, forward)
                : target.getTitle();
    }
}
