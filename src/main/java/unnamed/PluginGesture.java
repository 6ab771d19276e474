/*
 * A plug-in action offered for an application gesture: actionId is the "plugin:" action id, label
 * the label shown for it.
 */
package unnamed;

public final class PluginGesture {
    public final String actionId;
    public final String label;

    public PluginGesture(String actionId, String label) {
        this.actionId = actionId;
        this.label = label;
    }
}
