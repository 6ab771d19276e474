/*
 * Background task of the gesture import screen that reads the installed application gestures.
 * Kind 0 only reads them; kind 1 first swaps them with the saved undo copy, so the last applied
 * import is taken back (and a second undo brings it again). Returns the gestures now installed.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public final class LoadInstalledTask implements Callable<List<GestureEntry>> {
    public final JieshuoGestureImportActivity activity;
    public final int kind;

    public LoadInstalledTask(JieshuoGestureImportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final List<GestureEntry> call() throws Exception {
        if (kind == 1) {
            SharedPreferences prefs = SettingsPreservationManager.getDefaultPrefs(activity);
            String current = prefs.getString("pref_application_gestures_json", "[]");
            String undo = prefs.getString("pref_application_gestures_undo_json", null);
            if (undo == null) throw new IOException("Nothing to undo");
            // The undo copy is checked before it is stored, so a broken value never replaces
            // working gestures.
            JsonUtils.parseGesturesJson(undo);
            JsonUtils.saveGestures(prefs, undo, current, current, undo);
        }
        List<GestureEntry> gestures = JsonUtils.loadGestures(activity);
        if (gestures == null) throw new IOException("Application gestures could not be read");
        return gestures;
    }
}
