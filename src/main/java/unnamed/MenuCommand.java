/*
 * A command of the reader menu (AI recognition steps, plug-in and dictation commands, ...). A
 * subclass gives its stable id, label, whether it is available and shown now, whether it asks for
 * confirmation through the menu, and what it does with the focused node. The menu calls it through
 * the names below: getKey/id for the id, title for the label, execute to run it.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class MenuCommand {
    public abstract String getRecognitionId();

    public abstract String getLabel();

    public abstract boolean isAvailable();

    /** Shown in the menu now (its preference on and its owner live). */
    public abstract boolean isActive();

    public abstract boolean requiresConfirmation();

    public abstract boolean perform(AccessibilityNodeInfo node);

    /** Runs on the focused node; the menu checks the node is still there first. */
    public boolean requiresNode() {
        return true;
    }

    /** Runs only once the windows have settled after the menu closed. */
    public boolean requiresStableWindow() {
        return true;
    }

    public final String getKey() {
        return getRecognitionId();
    }

    public final String id() {
        return getRecognitionId();
    }

    public final String title() {
        return getLabel();
    }

    public final boolean isShownInMenu() {
        return isActive();
    }

    public final boolean requiresDialog() {
        return requiresConfirmation();
    }

    public final boolean execute(AccessibilityNodeInfo node) {
        return perform(node);
    }
}
