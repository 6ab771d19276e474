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
        if (!(value instanceof JSONArray)) throw new JSONException("Invalid " + sourceKey + " array");
        attributes.put(destinationKey, value.toString());
    }

    public static String remapProfiles(Context context, String profilesJson) throws JSONException {
        PreferenceSchema schema = new PreferenceSchema(context);
        ProfileStore store = ProfileStore.fromJson(profilesJson);
        for (Profile profile : (Collection<Profile>) ((LinkedHashMap) store.profiles).values()) {
            LinkedHashMap extras = profile.values;
            Map cleaned = schema.filterValues(LegacySettingsMigrator.migrate(extras));
            extras.clear();
            extras.putAll(cleaned);
        }
        return store.toJson(false);
    }

    public static JSONObject parseSettingsLayout(String value) throws JSONException {
        // at most 4 MiB of characters
        if (value == null || value.length() > 4194304) {
            AppLog.logWarning("Settings layout exceeds size limit");
            return null;
        }
        JSONTokener tokener = new JSONTokener(value);
        Object parsed = tokener.nextValue();
        if (!(parsed instanceof JSONObject) || tokener.nextClean() != '\u0000') {
            AppLog.logWarning("Expected one settings layout object");
            return null;
        }
        JSONObject json = (JSONObject) parsed;
        if (!"settings_layout".equals(json.optString("kind")) || json.optInt("schemaVersion", -1) != 1) {
            AppLog.logWarning("Unsupported settings layout schema");
            return null;
        }
        return json;
    }

    public static NameCountPair importSettingsLayout(Context context, JSONObject json, String importedName)
            throws JSONException {
        PreferenceSchema schema = new PreferenceSchema(context);
        int[] invalidCount = new int[]{0};
        LinkedHashMap defaultAttributes = readPreferences(json, schema, invalidCount);
        if (defaultAttributes == null) return null;
        ProfileStore store;
        if (json.has("profiles")) {
            store = readProfiles(json, schema, invalidCount);
        } else {
            store = new ProfileStore();
            store.defaultProfileId = store.createProfile(importedName, defaultAttributes);
        }
        LinkedHashMap importedProfiles = (LinkedHashMap) store.profiles;
        ((LinkedHashMap) store.sdkStores).clear();
        if (json.has("profiles") && !defaultAttributes.isEmpty()) {
            store.createProfile(importedName, defaultAttributes);
        }
        boolean hasSettings = false;
        for (Profile profile : (Collection<Profile>) importedProfiles.values()) {
            if (!profile.values.isEmpty()) hasSettings = true;
        }
        if (!hasSettings) {
            AppLog.logWarning("Archive has no supported reading settings");
            return null;
        }
        store.autoSave = false;
        ((LinkedHashSet) store.manualProfiles).addAll(importedProfiles.keySet());
        return new NameCountPair(store.toJson(false), invalidCount[0]);
    }

    public static BackupData importBackup(Context context, String value) throws JSONException {
        JSONObject json = parseSettingsLayout(value);
        if (json == null) return null;
        if (!json.has("backupVersion") && !json.has("activeProfileId")) {
            importSettingsLayout(context, json, context.getString(R.string.reader_imported_settings_profile_name));
            throw new UnsupportedImportException("Use the settings-profile import for this archive");
        }
        if (json.getInt("backupVersion") != 1) {
            AppLog.logWarning("Unsupported settings backup schema");
            return null;
        }
        JSONObject savedPreferences = json.getJSONObject("preferences");
        PreferenceSchema schema = new PreferenceSchema(context);
        int[] invalidCount = new int[]{0};
        LinkedHashMap preferences = readPreferences(json, schema, invalidCount);
        if (preferences == null) return null;
        if (savedPreferences.length() > 0 && preferences.isEmpty()) {
            AppLog.logWarning("Backup has no supported reading settings");
            return null;
        }
        ProfileStore store = readProfiles(json, schema, invalidCount);
        LinkedHashMap types = (LinkedHashMap) store.sdkStores;
        String activeProfileId = json.getString("activeProfileId");
        if (!((LinkedHashMap) store.profiles).containsKey(activeProfileId)) {
            AppLog.logWarning("Unknown active profile");
            return null;
        }
        String builtInId = null;
        for (Iterator iterator = types.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((String) entry.getValue()).isEmpty()) {
                if (builtInId != null) {
                    AppLog.logWarning("Multiple built-in profiles in backup");
                    return null;
                }
                builtInId = (String) entry.getKey();
            }
        }
        if (builtInId == null) builtInId = (String) store.defaultProfileId;
        types.clear();
        types.put(builtInId, "");
        ((LinkedHashSet) store.manualProfiles).remove(builtInId);
        return new BackupData(store, activeProfileId, preferences, 26);
    }

    public static ProfileStore readProfiles(JSONObject json, PreferenceSchema schema, int[] invalidCount) throws JSONException {
        ProfileStore store = ProfileStore.fromJson(json.getJSONObject("profiles").toString());
        for (Profile profile : (Collection<Profile>) ((LinkedHashMap) store.profiles).values()) {
            LinkedHashMap extras = profile.values;
            Map cleaned = schema.filterValues(LegacySettingsMigrator.migrate(extras));
            for (Object key : extras.keySet()) {
                if (!cleaned.containsKey(key)) invalidCount[0]++;
            }
            extras.clear();
            extras.putAll(cleaned);
        }
        ((LinkedHashMap) store.legacyRawBackups).clear();
        return store;
    }

    public static LinkedHashMap readPreferences(JSONObject json, PreferenceSchema schema, int[] invalidCount)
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
                            AppLog.logWarning("Mismatched settings preference type");
                            return null;
                        }
                        Set stringSet = new LinkedHashSet();
                        JSONArray array = (JSONArray) value;
                        for (int index = 0; index < array.length(); index++) {
                            Object element = array.get(index);
                            if (!(element instanceof String)) {
                                AppLog.logWarning("Invalid settings string set");
                                return null;
                            }
                            stringSet.add((String) element);
                        }
                        value = stringSet;
                        break;
                    case "string":
                        if (!(value instanceof String)) {
                            AppLog.logWarning("Mismatched settings preference type");
                            return null;
                        }
                        break;
                    case "int":
                        if (value instanceof Integer) break;
                        if (value instanceof Long) {
                            Long longValue = (Long) value;
                            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                                value = longValue.intValue();
                                break;
                            }
                        }
                        AppLog.logWarning("Mismatched settings preference type");
                        return null;
                    case "long":
                        if (!(value instanceof Integer) && !(value instanceof Long)) {
                            AppLog.logWarning("Mismatched settings preference type");
                            return null;
                        }
                        value = ((Number) value).longValue();
                        break;
                    case "boolean":
                        if (!(value instanceof Boolean)) {
                            AppLog.logWarning("Mismatched settings preference type");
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
                        AppLog.logWarning("Mismatched settings preference type");
                        return null;
                    default:
                        AppLog.logWarning("Unsupported preference type");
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
                    AppLog.logWarning("Invalid gesture layout identity");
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
                    AppLog.logWarning("Invalid sound theme identity");
                    return null;
                }
                values.put("pref_sound_theme_key", active);
            }
        }

        return schema.filterValues(LegacySettingsMigrator.migrate(values));
    }
}
