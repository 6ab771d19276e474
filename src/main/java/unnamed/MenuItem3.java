/*
 * One action of the reader's action menu for the focused node: a framework action (index -1, the
 * action id), one of the service's extra actions (its index in the service list, action id 0) or
 * the reader's own clipboard and clear-text items (negative action ids). key identifies it across
 * rebuilds of the menu; commandId names a registered command the extra action stands for, if any.
 */
package unnamed;

public final class MenuItem3 {
    public final int index;
    public final int actionId;
    public final String key;
    public final String title;
    public final String commandId;

    public MenuItem3(int index, int actionId, String key, String title, String commandId) {
        this.index = index;
        this.actionId = actionId;
        this.key = key;
        this.title = title;
        this.commandId = commandId;
    }

    public String getTitle() {
        return title;
    }
}
