/*
 * Background task of the gesture import screen (kind 1) that installs the chosen gestures. rows
 * are the new bindings, setups the gestures installed before; a new binding replaces an installed
 * one for the same package and gesture. The previous gestures are kept as the undo copy. Returns
 * the gestures now installed.
 */
package unnamed;

import android.content.SharedPreferences;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class GestureWriteTask implements Callable<List<GestureEntry>> {
    public final JieshuoGestureImportActivity activity;
    public final ArrayList rows;
    public final List setups;
    public final int kind;

    public GestureWriteTask(JieshuoGestureImportActivity activity, ArrayList rows, List setups, int kind) {
        this.activity = activity;
        this.rows = rows;
        this.setups = setups;
        this.kind = kind;
    }

    @Override
    public final List<GestureEntry> call() throws Exception {
        LinkedHashMap gestures = new LinkedHashMap();
        for (GestureEntry entry : (List<GestureEntry>) setups) {
            gestures.put(new GestureKey(entry.packageName, entry.gesture), entry);
        }
        for (GestureEntry entry : (List<GestureEntry>) rows) {
            // addGesture checks the binding and refuses a key already present, so the old one is
            // taken out first.
            gestures.remove(new GestureKey(entry.packageName, entry.gesture));
            JsonUtils.addGesture(gestures, entry);
        }
        SharedPreferences prefs = SettingsPreservationManager.getDefaultPrefs(activity);
        String previous = prefs.getString("pref_application_gestures_json", "[]");
        String previousUndo = prefs.getString("pref_application_gestures_undo_json", null);
        JsonUtils.saveGestures(prefs, JsonUtils.toJsonArray(gestures.values()).toString(), previous, previous, previousUndo);
        return List.copyOf(gestures.values());
    }
}
