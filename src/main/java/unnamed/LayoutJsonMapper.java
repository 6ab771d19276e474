/*
 * JSON steps of the settings layout export and import in SoundThemeFileKt: the profile bank is
 * cleaned before it goes into an export, and the nested gesture and sound theme lists of an import
 * become the JSON strings that their preferences hold.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LayoutJsonMapper {

    // The profile bank is read as ProfileStore reads it, each profile keeps only the values the
    // preference schema accepts, and it is written again without the legacy raw backups.
    public static String prepareProfilesForExport(Context context, String profileJson) throws JSONException {
        ProfileStore store = ProfileStore.fromJson(profileJson);
        if (store == null) {
            throw new JSONException("Invalid profile bank");
        }
        PreferenceSchema schema = new PreferenceSchema(context);
        for (Profile profile : ((LinkedHashMap<String, Profile>) store.profiles).values()) {
            Map migrated = schema.filterValues(profile.values);
            profile.values.clear();
            profile.values.putAll(migrated);
        }
        String json = store.toJson(false);
        if (json == null) {
            throw new JSONException("Invalid profile bank");
        }
        return json;
    }

    // A missing key leaves the preference alone; anything but a JSON array under it is refused.
    public static void putNestedJson(JSONObject source, String key, Map imported, String preferenceKey) throws JSONException {
        if (!source.has(key)) {
            return;
        }
        Object value = source.get(key);
        if (!(value instanceof JSONArray)) {
            throw new JSONException("Invalid " + key);
        }
        imported.put(preferenceKey, value.toString());
    }
}
