/*
 * Maps a built-in sample to the resource the selected sound theme plays for its event; 0 means
 * the theme plays nothing there.
 */
package unnamed;

public final class ThemeLookup {
    public final SoundThemeManager manager;

    public ThemeLookup(SoundThemeManager manager) {
        this.manager = manager;
    }

    public int resource(int sampleId) {
        SoundEvent event = manager.findEventForResource(sampleId);
        if (event == null) return sampleId;
        return manager.resolveSoundResource(manager.getSelectedTheme(), event, sampleId);
    }
}
