/*
 * A plug-in offered in the reader menu: its command id, its label and the action that starts it.
 */
package unnamed;

public final class PluginCommand {
    public final String id;
    public final String label;
    public final Runnable action;

    public PluginCommand(String id, String label, Runnable action) {
        this.id = id;
        this.label = label;
        this.action = action;
    }
}
