/*
 * A plug-in offered in the reader menu: its command id, its label and the action that starts it
 * (true when the plug-in started).
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class PluginCommand {
    public final String id;
    public final String label;
    public final BooleanSupplier action;

    public PluginCommand(String id, String label, BooleanSupplier action) {
        this.id = id;
        this.label = label;
        this.action = action;
    }
}
