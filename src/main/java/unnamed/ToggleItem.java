/*
 * Presents a menu command as a FeatureProbe. Its key serves as the name and its label as the
 * version, and it counts as available when the key appears in the menu's collected commands.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderMenuController;

public final class ToggleItem implements FeatureProbe {
    public final MenuCommand entry;
    public final ReaderMenuController menu;

    public ToggleItem(ReaderMenuController menu, MenuCommand entry) {
        this.menu = menu;
        this.entry = entry;
    }

    @Override
    public final String getName() {
        return entry.getKey();
    }

    @Override
    public final String getVersion() {
        return entry.getLabel();
    }

    @Override
    public final boolean available() {
        return menu.collectCommands().containsKey(entry.getKey());
    }

    @Override
    public final boolean isEnabled() {
        String name = entry.getKey();
        // Answers by running the command named by the key and returning runCommand's result.
        return menu.runCommand(name);
    }

    @Override
    public final boolean enable(boolean state) {
        // The state argument is ignored. An available entry has its label spoken through the host
        // and reports true.
        if (!available()) return false;
        menu.host.speakForPlugins(entry.getLabel(), true);
        return true;
    }
}
