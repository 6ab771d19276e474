/*
 * Receives a theme name for the sound themes screen and, by mode, creates or renames a theme. Mode
 * 0 creates a theme from the name and the captured theme's id, selects the new theme, records it
 * as the one being edited and rebuilds the screen. Any other mode renames the captured custom
 * theme under the manager's lock, saves the custom themes and then rebuilds the screen.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

public final class ThemeNameConsumer implements Consumer {
    public final int mode;
    public final SoundThemesActivity activity;
    public final SoundTheme theme;

    public ThemeNameConsumer(SoundThemesActivity soundThemesActivity, SoundTheme soundTheme, int mode) {
        this.mode = mode;
        this.activity = soundThemesActivity;
        this.theme = soundTheme;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0: {
                SoundThemesActivity soundThemesActivity = this.activity;
                SoundTheme soundTheme = this.theme;
                String name = (String) obj;
                // The new theme is built from the name and the captured theme's id; the new
                // theme's own id is the one selected and stored as editingThemeId.
                SoundTheme createTheme = soundThemesActivity.themeStore.createTheme(name, soundTheme.id);
                SoundThemeManager soundThemeManager = soundThemesActivity.themeStore;
                String themeId = createTheme.id;
                soundThemeManager.selectTheme(themeId);
                soundThemesActivity.editingThemeId = themeId;
                soundThemesActivity.rebuildScreen();
                return;
            }
            default: {
                SoundThemesActivity soundThemesActivity = this.activity;
                SoundTheme soundTheme = this.theme;
                String newName = (String) obj;
                SoundThemeManager soundThemeManager = soundThemesActivity.themeStore;
                String themeId = soundTheme.id;
                // Lookup, rename and save all run while holding the manager's monitor, and the
                // rebuild happens only after the lock is released.
                synchronized (soundThemeManager) {
                    // A null or blank name, such as "  ", trims to empty and throws invalid_name.
                    // An accepted name is stored without its surrounding spaces.
                    String trim = newName == null ? "" : newName.trim();
                    if (!trim.isEmpty()) {
                        SoundTheme customTheme = (SoundTheme) ((LinkedHashMap) soundThemeManager.quaternary).get(themeId);
                        // Only an id found in quaternary and absent from tertiary is renamed;
                        // otherwise builtin_theme is thrown and nothing is saved.
                        if (customTheme == null || ((LinkedHashMap) soundThemeManager.tertiary).containsKey(themeId)) {
                            throw new IllegalArgumentException("builtin_theme");
                        }
                        customTheme.name = trim;
                        soundThemeManager.persistCustomThemes();
                    } else {
                        throw new IllegalArgumentException("invalid_name");
                    }
                }
                soundThemesActivity.rebuildScreen();
                return;
            }
        }
    }
}
