package unnamed;

import android.content.Context;

import com.ixlezo.accessimindreader.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class SettingsImport {

    public static void copyJsonArray(JSONObject source, String sourceKey, LinkedHashMap attributes, String destinationKey)
            throws JSONException {
        if (!source.has(sourceKey)) return;
        Object value = source.get(sourceKey);
        if (!(value instanceof JSONArray)) throw new JSONException(Strings.concat("Invalid ", sourceKey, " array"));
        attributes.put(destinationKey, value.toString());
    }

    public static String remapProfiles(Context context, String profilesJson) throws JSONException {
        PreferenceKeySchema schema = new PreferenceKeySchema(context);
        ProfileStore store = ProfileStore.parse(profilesJson);
        for (NamedAttributes profile : (Collection<NamedAttributes>) ((LinkedHashMap) store.profiles).values()) {
            LinkedHashMap extras = profile.extras;
            Map cleaned = schema.filterValidEntries(PreferenceMapper.toPreferenceMap(extras));
            extras.clear();
            extras.putAll(cleaned);
        }
        return store.toJsonString(false);
    }

    public static JSONObject parseSettingsLayout(String value) throws JSONException {
        // at most 4 MiB of characters
        if (value == null || value.length() > 4194304) {
            CrashReporter.report("Settings layout exceeds size limit");
            return null;
        }
        JSONTokener tokener = new JSONTokener(value);
        Object parsed = tokener.nextValue();
        if (!(parsed instanceof JSONObject) || tokener.nextClean() != '\u0000') {
            CrashReporter.report("Expected one settings layout object");
            return null;
        }
        JSONObject json = (JSONObject) parsed;
        if (!"settings_layout".equals(json.optString("kind")) || json.optInt("schemaVersion", -1) != 1) {
            CrashReporter.report("Unsupported settings layout schema");
            return null;
        }
        return json;
    }

    public static ImportResult2 importSettingsLayout(Context context, JSONObject json, String importedName)
            throws JSONException {
        PreferenceKeySchema schema = new PreferenceKeySchema(context);
        int[] invalidCount = new int[]{0};
        LinkedHashMap defaultAttributes = readPreferences(json, schema, invalidCount);
        ProfileStore store;
        if (json.has("profiles")) {
            store = readProfiles(json, schema, invalidCount);
        } else {
            store = new ProfileStore();
            store.defaultProfileId = store.createProfile(importedName, defaultAttributes);
        }
        LinkedHashMap importedProfiles = (LinkedHashMap) store.profiles;
        ((LinkedHashMap) store.profileTypes).clear();
        if (json.has("profiles") && !defaultAttributes.isEmpty()) {
            store.createProfile(importedName, defaultAttributes);
        }
        boolean hasSettings = false;
        for (NamedAttributes profile : (Collection<NamedAttributes>) importedProfiles.values()) {
            if (!profile.extras.isEmpty()) hasSettings = true;
        }
        if (!hasSettings) {
            CrashReporter.report("Archive has no supported reading settings");
            return null;
        }
        store.builtIn = false;
        ((LinkedHashSet) store.orderedIds).addAll(importedProfiles.keySet());
        return new ImportResult2(store.toJsonString(false), invalidCount[0]);
    }

    public static BackupData importBackup(Context context, String value) throws JSONException {
        JSONObject json = parseSettingsLayout(value);
        if (!json.has("backupVersion") && !json.has("activeProfileId")) {
            importSettingsLayout(context, json, context.getString(R.string.reader_imported_settings_profile_name));
            throw new UnsupportedImportException("Use the settings-profile import for this archive");
        }
        if (json.getInt("backupVersion") != 1) {
            CrashReporter.report("Unsupported settings backup schema");
            return null;
        }
        JSONObject savedPreferences = json.getJSONObject("preferences");
        PreferenceKeySchema schema = new PreferenceKeySchema(context);
        int[] invalidCount = new int[]{0};
        LinkedHashMap preferences = readPreferences(json, schema, invalidCount);
        if (savedPreferences.length() > 0 && preferences.isEmpty()) {
            CrashReporter.report("Backup has no supported reading settings");
            return null;
        }
        ProfileStore store = readProfiles(json, schema, invalidCount);
        LinkedHashMap types = (LinkedHashMap) store.profileTypes;
        String activeProfileId = json.getString("activeProfileId");
        if (!((LinkedHashMap) store.profiles).containsKey(activeProfileId)) {
            CrashReporter.report("Unknown active profile");
            return null;
        }
        String builtInId = null;
        for (Iterator iterator = types.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((String) entry.getValue()).isEmpty()) {
                if (builtInId != null) {
                    CrashReporter.report("Multiple built-in profiles in backup");
                    return null;
                }
                builtInId = (String) entry.getKey();
            }
        }
        if (builtInId == null) builtInId = (String) store.defaultProfileId;
        types.clear();
        types.put(builtInId, "");
        ((LinkedHashSet) store.orderedIds).remove(builtInId);
        return new BackupData(store, activeProfileId, preferences, 26);
    }

    public static ProfileStore readProfiles(JSONObject json, PreferenceKeySchema schema, int[] invalidCount) throws JSONException {
        ProfileStore store = ProfileStore.parse(json.getJSONObject("profiles").toString());
        for (NamedAttributes profile : (Collection<NamedAttributes>) ((LinkedHashMap) store.profiles).values()) {
            LinkedHashMap extras = profile.extras;
            Map cleaned = schema.filterValidEntries(PreferenceMapper.toPreferenceMap(extras));
            for (Object key : extras.keySet()) {
                if (!cleaned.containsKey(key)) invalidCount[0]++;
            }
            extras.clear();
            extras.putAll(cleaned);
        }
        ((LinkedHashMap) store.legacyEntries).clear();
        return store;
    }

    public static LinkedHashMap readPreferences(JSONObject json, PreferenceKeySchema schema, int[] invalidCount)
            throws JSONException {

        LinkedHashMap values = new LinkedHashMap();
        JSONObject preferences = json.has("preferences") ? json.getJSONObject("preferences") : null;
        if (preferences != null) {
            Iterator iterator = preferences.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!schema.isKnownKey(key)) {
                    invalidCount[0]++;
                    continue;
                }
                JSONObject descriptor = preferences.getJSONObject(key);
                String type = descriptor.getString("type");
                Object value = descriptor.get("value");

                switch (type) {
                    case "string_set":
                        if (!(value instanceof JSONArray)) {
                            CrashReporter.report("Mismatched settings preference type");
                            return null;
                        }
                        Set stringSet = new LinkedHashSet();
                        JSONArray array = (JSONArray) value;
                        for (int index = 0; index < array.length(); index++) {
                            Object element = array.get(index);
                            if (!(element instanceof String)) {
                                CrashReporter.report("Invalid settings string set");
                                return null;
                            }
                            stringSet.add((String) element);
                        }
                        value = stringSet;
                        break;
                    case "string":
                        if (!(value instanceof String)) {
                            CrashReporter.report("Mismatched settings preference type");
                            return null;
                        }
                        break;
                    case "int":
                        if (value instanceof Integer) break;
                        if (value instanceof Long) {
                            Long longValue = (Long) value;
                            if (longValue >= -2147483648L && longValue <= 2147483647L) {
                                value = longValue.intValue();
                                break;
                            }
                        }
                        CrashReporter.report("Mismatched settings preference type");
                        return null;
                    case "long":
                        if (!(value instanceof Integer) && !(value instanceof Long)) {
                            CrashReporter.report("Mismatched settings preference type");
                            return null;
                        }
                        value = ((Number) value).longValue();
                        break;
                    case "boolean":
                        if (!(value instanceof Boolean)) {
                            CrashReporter.report("Mismatched settings preference type");
                            return null;
                        }
                        break;
                    case "float":
                        if (value instanceof Number) {
                            float floatValue = ((Number) value).floatValue();
                            if (Float.isFinite(floatValue)) {
                                value = floatValue;
                                break;
                            }
                        }
                        CrashReporter.report("Mismatched settings preference type");
                        return null;
                    default:
                        CrashReporter.report("Unsupported preference type");
                        return null;
                }

                if (!schema.isValidValue(value, key)) {
                    invalidCount[0]++;
                    continue;
                }
                values.put(key, value);
            }
        }

        JSONObject gestures = json.has("gestureLayouts") ? json.getJSONObject("gestureLayouts") : null;
        if (gestures != null) {
            copyJsonArray(gestures, "layouts", values, "pref_custom_gesture_layouts_json");
            copyJsonArray(gestures, "gestures", values, "pref_custom_gestures_json");
            copyJsonArray(gestures, "createdGestures", values, "pref_created_drawn_gestures_json");
            if (gestures.has("applicationGestures")) {
                values.put("pref_application_gestures_json",
                        JsonUtils.toJsonArray(JsonUtils.parseGestureArray(gestures.getJSONArray("applicationGestures")).values()).toString());
            }
            if (gestures.has("activeLayoutId")) {
                Object active = gestures.get("activeLayoutId");
                if (!(active instanceof String)) {
                    CrashReporter.report("Invalid gesture layout identity");
                    return null;
                }
                values.put("pref_active_custom_gesture_layout_id", active);
            }
        }

        JSONObject themes = json.has("soundThemes") ? json.getJSONObject("soundThemes") : null;
        if (themes != null) {
            copyJsonArray(themes, "customThemes", values, "pref_custom_sound_themes_json");
            if (themes.has("activeThemeId")) {
                Object active = themes.get("activeThemeId");
                if (!(active instanceof String)) {
                    CrashReporter.report("Invalid sound theme identity");
                    return null;
                }
                values.put("pref_sound_theme_key", active);
            }
        }

        return schema.filterValidEntries(PreferenceMapper.toPreferenceMap(values));
    }
}
