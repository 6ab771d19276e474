package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderMenuController;

/**
 * Exposes a settings entry through the reader menu. It is available only while the menu lists the
 * entry's name.
 */
public final class ToggleItem implements FeatureProbe {
    public final SettingsEntry entry;
    public final ReaderMenuController menu;

    public ToggleItem(ReaderMenuController menu, SettingsEntry entry) {
        this.menu = menu;
        this.entry = entry;
    }

    @Override
    public final String getName() {
        return entry.getName();
    }

    @Override
    public final String getVersion() {
        return entry.getVersion();
    }

    @Override
    public final boolean available() {
        return menu.collectMenuItems().containsKey(entry.getName());
    }

    /**
     * Reports the result of running the menu command named by the entry.
     */
    @Override
    public final boolean isEnabled() {
        String name = entry.getName();
        return menu.runCommand(name);
    }

    /**
     * The requested state is not consulted. Any call on an available item speaks the entry's
     * version text and returns true.
     */
    @Override
    public final boolean enable(boolean state) {
        if (!available()) return false;
        menu.host.speakForPlugins(entry.getVersion(), true);
        return true;
    }
}
