/*
 * Tells a plugin's storage whether the plugin is still installed in the given files directory,
 * that is whether the plugin store's published inventory still holds its source.
 */
package unnamed;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

public final class ScopedFileProvider implements BooleanSupplier {
    public final File filesDir;
    public final int kind;
    public final String pluginId;

    public ScopedFileProvider(File filesDir, int kind, String pluginId) {
        this.filesDir = filesDir;
        this.kind = kind;
        this.pluginId = pluginId;
    }

    @Override
    public boolean getAsBoolean() {
        LuaPluginStore.Snapshot snapshot = LuaPluginStore.snapshot;
        return pluginId != null && filesDir.equals(snapshot.filesDir) && ((Map) snapshot.sources).containsKey(pluginId);
    }
}
