/*
 * The action picked for one preview row of the gesture import: item is the row, actionId the
 * action id.
 */
package unnamed;

public final class ChosenAction {
    public final PreviewItem item;
    public final String actionId;

    public ChosenAction(PreviewItem item, String actionId) {
        this.item = item;
        this.actionId = actionId;
    }
}
