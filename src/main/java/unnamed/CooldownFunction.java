/*
 * Gives a plug-in with no due time yet its first one: one interval after now. Kind 0 serves the
 * interval tick, kind 1 the scheduling of the next tick.
 */
package unnamed;

import java.util.function.Function;

public final class CooldownFunction implements Function {
    public final PluginAutomationManager manager;
    public final long now;
    public final LookupKey entry;
    public final int kind;

    public CooldownFunction(PluginAutomationManager manager, long now, LookupKey entry, int kind) {
        this.manager = manager;
        this.now = now;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public Object apply(Object key) {
        return now + manager.getIntervalMillis(entry);
    }
}
