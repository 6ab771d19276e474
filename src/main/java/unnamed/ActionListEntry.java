/*
 * One entry of the reader's focus action list (ReaderActionListSupplier, FocusMenuSupplier): a
 * stable key, its label, whether it is shown in the reader menu, whether it runs on the focused
 * node, whether it waits for the windows to settle after the menu closed, and the action run on
 * the node.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ActionListEntry extends MenuCommand {
    public final Object owner;
    public final String key;
    public final String title;
    public final boolean shown;
    public final boolean needsNode;
    public final boolean waitsForWindow;
    public final NodeFilter action;

    public ActionListEntry(Object owner, String key, String title, boolean shown, boolean needsNode,
            boolean waitsForWindow, NodeFilter action) {
        this.owner = owner;
        this.key = key;
        this.title = title;
        this.shown = shown;
        this.needsNode = needsNode;
        this.waitsForWindow = waitsForWindow;
        this.action = action;
    }

    @Override
    public String getRecognitionId() {
        return key;
    }

    @Override
    public String getLabel() {
        return title;
    }

    /** The supplier lists an entry only while it can run, so a listed entry is available. */
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isActive() {
        return shown;
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    @Override
    public boolean requiresNode() {
        return needsNode;
    }

    @Override
    public boolean requiresStableWindow() {
        return waitsForWindow;
    }

    @Override
    public boolean perform(AccessibilityNodeInfo node) {
        return action.accepts(node);
    }
}
