/*
 * Read from a plug-in run's worker thread while the run goes on: kind 2 tells whether the plug-in
 * manager that started a manual run is still in front of the user (resumed and not destroyed),
 * which audio playback requires.
 */
package unnamed;

import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.function.BooleanSupplier;

public final class SafeBooleanSupplier implements BooleanSupplier {
    public final int kind;
    public final Object target;

    public SafeBooleanSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean getAsBoolean() {
        PluginsActivity activity = (PluginsActivity) target;
        return activity.resumed && !activity.destroyed;
    }
}
