/*
 * Background work of the profiles screen on settings layout files: kind 0 lists the saved settings
 * layouts, kind 1 saves the current settings as a new layout file.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.io.IOException;

import org.json.JSONException;

public final class ProfilesSettingsAction implements LoadTask {
    public final ProfilesActivity activity;
    public final int kind;

    public ProfilesSettingsAction(ProfilesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object run() throws IOException, JSONException {
        if (kind == 0) return SoundThemeFileKt.listLayoutFiles(activity, "SettingsLayouts");
        // An empty name saves under the default layout name.
        return SoundThemeFileKt.exportSettingsLayout(activity, null);
    }
}
