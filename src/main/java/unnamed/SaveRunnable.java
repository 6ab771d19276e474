/*
 * Save work of the settings backup screen (kind 0), run once the profiles are loaded. Writes a zip
 * with one entry, settings_layout.json, in the shape SettingsImport.importBackup reads back: a
 * settings_layout of schemaVersion 1 with backupVersion 1, the active profile id, the profiles
 * document and the current settings as typed values. The file is written on the screen's executor;
 * the result is shown as a message.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SaveRunnable implements Runnable {
    public final SettingsBackupActivity activity;
    public final int kind;

    public SaveRunnable(SettingsBackupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ProfileManager store = activity.backupManager;
        // The state is copied on this thread; the executor only builds and writes the file.
        ProfileStore profiles = store.getCurrentProfile();
        Map<String, ?> settings = store.getCurrentSettings();
        String active = store.currentProfile != null ? store.currentProfile : (String) profiles.defaultProfileId;
        activity.executor.execute(() -> {
            int message;
            try {
                JSONObject preferences = new JSONObject();
                for (Map.Entry<String, ?> entry : settings.entrySet()) {
                    Object value = entry.getValue();
                    String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                            : value instanceof Long ? "long" : value instanceof Float ? "float"
                            : value instanceof String ? "string" : value instanceof Set ? "string_set" : null;
                    if (type == null) continue;
                    preferences.put(entry.getKey(), new JSONObject().put("type", type)
                            .put("value", value instanceof Set ? new JSONArray((Set) value) : value));
                }
                String json = new JSONObject().put("kind", "settings_layout").put("schemaVersion", 1)
                        .put("backupVersion", 1).put("activeProfileId", active)
                        .put("profiles", new JSONObject(profiles.toJson(false)))
                        .put("preferences", preferences).toString();
                Context context = activity;
                try (OutputStream out = context.getContentResolver().openOutputStream(activity.selectedUri, "wt");
                     ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("settings_layout.json"));
                    zip.write(json.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                message = R.string.profiles_saved;
            } catch (Exception e) {
                message = R.string.settings_backup_save_failed;
            }
            final int result = message;
            activity.runOnUiThread(() -> activity.showMessageDialog(result));
        });
    }
}
