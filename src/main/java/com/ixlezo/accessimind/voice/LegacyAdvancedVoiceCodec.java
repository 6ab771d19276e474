/*
 * Migrates advanced voice settings from older preference keys to their current keys, converting
 * each legacy command object into the current command shape. plan reads the old values from source
 * and writes only new entries into destination. It leaves a new key alone when source already has
 * it. convertCommand handles a single command, and copyBoolean handles a single flag.
 * hasLegacyValues lets a caller check first whether there is anything to migrate.
 */
package com.ixlezo.accessimind.voice;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger5;

public final class LegacyAdvancedVoiceCodec {

    /**
     * These three keys are read by plan; the three constants that follow are the keys it writes.
     */
    public static final String OLD_COMMANDS = "accessimind.advanced_voice.commands";
    public static final String OLD_DICTATION = "accessimind.advanced_voice.smart_dictation";
    public static final String OLD_AGENT = "accessimind.advanced_voice.agent_fallback";
    public static final String COMMANDS = "pref_custom_voice_commands_json";
    public static final String DICTATION = "pref_smart_dictation_enabled";
    public static final String AGENT = "pref_voice_commands_fallback_to_agent";
    /**
     * Key of the marker field that convertCommand adds, with value "legacy_addon", to each object
     * it converts.
     */
    public static final String ORIGIN = "accessimindLegacyActionOrigin";

    private LegacyAdvancedVoiceCodec() {
    }

    /**
     * Only key presence counts, so a key present with any value, even one plan would reject,
     * returns true.
     */
    public static boolean hasLegacyValues(Map<String, ?> preferences) {
        return preferences.containsKey(OLD_COMMANDS)
                || preferences.containsKey(OLD_DICTATION)
                || preferences.containsKey(OLD_AGENT);
    }

    /**
     * Malformed JSON, an array entry that is not an object, or an entry lacking id, phrase or
     * target throws JSONException before destination receives the command list.
     */
    public static void plan(Map<String, ?> source,
            Map<String, Object> destination,
            boolean advancedEnabled)
            throws JSONException {
        if (source.containsKey(OLD_COMMANDS)) {
            Object value = source.get(OLD_COMMANDS);
            if (!(value instanceof String)) {
                Logger5.error("Legacy voice commands must be text");
                return;
            }
            String legacyJson = (String) value;
            // The limits are 131072 characters of JSON and 128 entries; if either is exceeded, the
            // method returns without writing any commands.
            if (legacyJson.length() > 131072) {
                Logger5.error("Legacy voice commands exceed limit");
                return;
            }
            JSONArray array = new JSONArray(legacyJson);
            if (array.length() > 128) {
                Logger5.error("Legacy voice command count exceeds limit");
                return;
            }
            JSONArray commands = new JSONArray();
            for (int index = 0; index < array.length(); index++) {
                // Entries that convertCommand rejects come back null and are dropped, so the
                // stored list can be shorter than the legacy one.
                JSONObject converted = convertCommand(array.getJSONObject(index));
                if (converted != null) {
                    commands.put(converted);
                }
            }
            // A value already under the current key wins, and the converted list is then
            // discarded.
            if (!source.containsKey(COMMANDS)) {
                destination.put(COMMANDS, commands.toString());
            }
        }
        copyBoolean(source, destination, OLD_DICTATION, DICTATION);
        copyBoolean(source, destination, OLD_AGENT, AGENT);
        // When advanced voice is enabled and neither source nor the migrated flag supplies a
        // value, the agent fallback defaults to off. For example, source with OLD_AGENT true and
        // no AGENT gets true from copyBoolean, so this default is skipped.
        if (advancedEnabled
                && !source.containsKey(AGENT)
                && !destination.containsKey(AGENT)) {
            destination.put(AGENT, Boolean.FALSE);
        }
    }

    /**
     * Objects that already carry a target field are treated as current and returned as a deep copy
     * made by reserializing.
     */
    public static JSONObject convertCommand(JSONObject input) throws JSONException {
        if (input.has("targetType") || input.has("targetIdentifier")) {
            return new JSONObject(input.toString());
        }
        String id = input.getString("id");
        // Phrase and target are trimmed before the length checks, but id is not. The limits are
        // 128 characters for id and 4000 for phrase and target.
        String phrase = input.getString("phrase").trim();
        String target = input.getString("target").trim();
        // A missing type counts as built_in, which maps to screen_reader.
        String oldType = input.optString("type", "built_in");
        if (id.isEmpty()
                || id.length() > 128
                || phrase.isEmpty()
                || phrase.length() > 4000
                || target.isEmpty()
                || target.length() > 4000) {
            Logger5.error("Invalid legacy voice command");
            return null;
        }
        final String newType;
        switch (oldType) {
            case "built_in":
                newType = "screen_reader";
                break;
            case "global":
                newType = "system_global";
                break;
            case "app":
                newType = "launch_app";
                break;
            case "agent":
                newType = "wizard_agent";
                break;
            default:
                Logger5.error("Unknown legacy voice command type");
                return null;
        }
        // Starts from a copy of the whole input so fields this method does not know survive. The
        // label falls back to the trimmed target.
        JSONObject converted = new JSONObject(input.toString());
        converted.put("targetType", newType);
        converted.put("targetIdentifier", target);
        converted.put("targetLabel", input.optString("label", target));
        converted.put(ORIGIN, "legacy_addon");
        converted.put("accessimindLegacyAddon", true);
        return converted;
    }

    /**
     * Copies only a real Boolean, and only when source lacks the new key; a value of another type
     * is logged and skipped without throwing.
     */
    private static void copyBoolean(Map<String, ?> source,
            Map<String, Object> destination,
            String oldKey,
            String newKey) {
        if (!source.containsKey(oldKey)) {
            return;
        }
        Object value = source.get(oldKey);
        if (!(value instanceof Boolean)) {
            Logger5.error("Legacy voice flag must be boolean");
            return;
        }
        if (!source.containsKey(newKey)) {
            destination.put(newKey, value);
        }
    }
}
