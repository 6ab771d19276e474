/*
 * Menu actions. Kind 2 starts a plug-in chosen from the reader menu, for the app in front and
 * without the automatic start limit, and tells whether it started.
 */
package unnamed;

import java.util.function.BooleanSupplier;

public final class EngineSpeakListAction implements BooleanSupplier {
    public final Object owner;
    public final int kind;
    public final Object target;

    public EngineSpeakListAction(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean getAsBoolean() {
        switch (kind) {
            case 2: {
                PluginAutomationManager manager = (PluginAutomationManager) owner;
                return manager.tryStartPlugin((LookupKey) target, "menu", manager.currentPackage, false);
            }
            default:
                throw new IllegalStateException("Unknown action kind " + kind);
        }
    }
}
