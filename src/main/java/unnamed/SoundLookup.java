/*
 * Finds the selected sound theme's own file for a built-in sample, for ReaderSoundHooks.
 */
package unnamed;

import java.io.File;

public final class SoundLookup {
    public final SoundThemeManager manager;

    public SoundLookup(SoundThemeManager manager) {
        this.manager = manager;
    }

    /** The theme's file for the event the sample plays, or null when the theme uses a resource. */
    public String file(int sampleId) {
        SoundEvent event = manager.findEventForResource(sampleId);
        if (event == null) return null;
        String spec = (String) manager.getSelectedTheme().eventSounds.getOrDefault(event, "default");
        if (!spec.startsWith("file:")) return null;
        File file = FileResolver.resolve(new File(spec.substring(5)));
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
