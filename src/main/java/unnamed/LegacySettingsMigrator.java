/*
 * Migrates a map of legacy settings into a new map that uses current keys. migrate starts from a
 * copy of the source with projected speech preferences laid over it. It renames the feedback,
 * audio-focus and volume entries and rewrites any gesture and layout JSON that
 * LegacyAddonSettingsCodec flags as legacy. Last it merges the voice plan. Each invalid value is
 * reported to Logger5.fail and makes migrate return null.
 */
package unnamed;

import com.ixlezo.accessimind.customgesture.LegacyAddonSettingsCodec;
import com.ixlezo.accessimind.voice.LegacyAdvancedVoiceCodec;
import com.ixlezo.accessimindsdk.compat.LegacySpeechPreferencesCodec;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LegacySettingsMigrator {

    /**
     * Accepts only a String of at most 131072 characters. An empty string reads as an empty array,
     * and malformed JSON throws JSONException.
     */
    public static JSONArray parseJsonArray(String key, Map<String, ?> source) throws JSONException {
        Object value = source.get(key);
        if (!(value instanceof String text) || text.length() > 131072) {
            Logger5.fail("Invalid addon settings text");
            return null;
        }
        return new JSONArray(text.isEmpty() ? "[]" : text);
    }

    public static LinkedHashMap<String, Object> migrate(Map<String, ?> source) throws JSONException {
        LinkedHashMap<String, Object> result = ProfileStore.copyMap(source);
        result.putAll(LegacySpeechPreferencesCodec.project(source));

        String[][] feedbackPairs = {{"pref_soundback", "use_sound"}, {"pref_vibration", "vibrate"}};
        for (String[] pair : feedbackPairs) {
            Object old = source.get(pair[0]);
            // A legacy toggle is copied only when the new key is absent and the old value is
            // present; the old key stays in the result.
            if (source.containsKey(pair[1]) || old == null) {
                continue;
            }
            if (!(old instanceof Boolean boolVal)) {
                Logger5.fail("Invalid legacy feedback toggle");
                return null;
            }
            result.put(pair[1], (Object) boolVal);
        }
        // audio_focus takes precedence over pref_use_audio_focus when both exist. Neither is read
        // if use_audio_focus is already set.
        if (!source.containsKey("use_audio_focus")) {
            String key = null;
            if (source.containsKey("audio_focus")) {
                key = "audio_focus";
            } else if (source.containsKey("pref_use_audio_focus")) {
                key = "pref_use_audio_focus";
            }
            if (key != null) {
                Object old = source.get(key);
                if (!(old instanceof Boolean boolVal)) {
                    Logger5.fail("Invalid legacy audio focus toggle");
                    return null;
                }
                result.put("use_audio_focus", (Object) boolVal);
            }
        }
        // Both legacy audio-focus keys are removed from the result even when use_audio_focus was
        // already present.
        result.remove("audio_focus");
        result.remove("pref_use_audio_focus");

        if (!source.containsKey("sound_volume") && source.containsKey("pref_soundback_volume")) {
            Object old = source.get("pref_soundback_volume");
            // Accepts decimal 0 to 100 without leading zeros: "0", "7" and "100" pass, while "07"
            // and "101" fail.
            if (!(old instanceof String s && s.matches("(?:0|[1-9][0-9]?|100)"))) {
                Logger5.fail("Invalid legacy feedback percentage");
                return null;
            }
            result.put("sound_volume", (Object) s);
        }

        // changed starts from the voice codec's check of the source and is passed to its plan at
        // the end.
        boolean changed = LegacyAdvancedVoiceCodec.hasLegacyValues(source);

        for (String key2 : new String[]{"pref_custom_gestures_json", "pref_created_drawn_gestures_json"}) {
            if (!source.containsKey(key2)) {
                continue;
            }
            JSONArray jsonArray = parseJsonArray(key2, source);
            boolean legacy = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                if (LegacyAddonSettingsCodec.isLegacyGesture(jsonArray.getJSONObject(i))) {
                    legacy = true;
                    break;
                }
            }
            // Only an array with at least one legacy gesture is rewritten as new JSON text;
            // otherwise the copied value stays.
            if (legacy) {
                result.put(key2, (Object) LegacyAddonSettingsCodec.convertGestures(jsonArray).toString());
            }
            // The drawn-gestures key marks the settings as changed just by being present, whether
            // or not anything was converted.
            changed |= legacy || key2.equals("pref_created_drawn_gestures_json");
        }

        if (source.containsKey("pref_custom_gesture_layouts_json")) {
            JSONArray layouts = parseJsonArray("pref_custom_gesture_layouts_json", source);
            JSONArray layoutsArray = new JSONArray();
            Set<String> ids = new HashSet<>();
            boolean legacy = false;
            for (int i = 0; i < layouts.length(); i++) {
                JSONObject layout = layouts.getJSONObject(i);
                if (!ids.add(layout.getString("id"))) {
                    Logger5.fail("Duplicate gesture layout");
                    return null;
                }
                JSONArray gestures = layout.getJSONArray("gestures");
                boolean layoutLegacy = false;
                for (int j = 0; j < gestures.length(); j++) {
                    if (LegacyAddonSettingsCodec.isLegacyGesture(gestures.getJSONObject(j))) {
                        layoutLegacy = true;
                        break;
                    }
                }
                legacy |= layoutLegacy;
                // Legacy layouts are converted; the others are deep-copied by a round trip through
                // their JSON text.
                layoutsArray.put(layoutLegacy ? LegacyAddonSettingsCodec.convertLayout(layout) : new JSONObject(layout.toString()));
            }
            // The 64-layout limit and the active-layout check below apply only when some layout
            // needed conversion.
            if (legacy && layouts.length() > 64) {
                Logger5.fail("Gesture layout count exceeds limit");
                return null;
            }
            if (legacy) {
                result.put("pref_custom_gesture_layouts_json", (Object) layoutsArray.toString());
                if (source.containsKey("pref_active_custom_gesture_layout_id")) {
                    Object active = source.get("pref_active_custom_gesture_layout_id");
                    // The active id may be empty or must name one of the layouts just read.
                    if (!(active instanceof String activeId && (activeId.isEmpty() || ids.contains(activeId)))) {
                        Logger5.fail("Active gesture layout is missing");
                        return null;
                    }
                }
            }
            changed |= legacy;
        }

        LinkedHashMap<String, Object> voiceChanges = new LinkedHashMap<String, Object>();
        LegacyAdvancedVoiceCodec.plan(source, voiceChanges, changed);
        // Merged last, so voice changes override any earlier entry with the same key.
        result.putAll(voiceChanges);
        return result;
    }
}
