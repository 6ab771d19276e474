/*
 * Models a voice command that maps a spoken phrase to a target (type, identifier, label) and
 * converts it to and from JSON. fromJson first converts entries that carry "type" but no
 * "targetType" through LegacyAdvancedVoiceCodec, then drops entries with no phrase or identifier.
 * It keeps the parsed object so toJson can write back unknown keys while overwriting the five core
 * fields.
 */
package com.ixlezo.accessimind.voice;

import org.json.JSONException;
import org.json.JSONObject;

/** Immutable trigger-to-target voice command model. */
public final class CustomVoiceCommand {
    /**
     * When the target type is null or missing, it defaults to the screen-reader type.
     */
    public static final String TARGET_TYPE_SCREEN_READER = "screen_reader";
    public static final String TARGET_TYPE_WIZARD_AGENT = "wizard_agent";
    public static final String TARGET_TYPE_LAUNCH_APP = "launch_app";
    public static final String TARGET_TYPE_SYSTEM_GLOBAL = "system_global";

    private final String id;
    private final String phrase;
    private final String targetType;
    private final String targetIdentifier;
    private final String targetLabel;
    /**
     * Set only by fromJson; stays null for commands built through the constructor, so their toJson
     * starts from an empty object.
     */
    private String preservedJson;
    private boolean legacyAddon;
    private boolean legacyAction;

    public CustomVoiceCommand(String id, String phrase, String targetType, String targetIdentifier, String targetLabel) {
        // A null id falls back to the current epoch milliseconds, so two commands created in the
        // same millisecond get equal ids.
        this.id = id != null ? id : String.valueOf(System.currentTimeMillis());
        this.phrase = phrase != null ? phrase.trim() : "";
        this.targetType = targetType != null ? targetType : TARGET_TYPE_SCREEN_READER;
        this.targetIdentifier = targetIdentifier != null ? targetIdentifier : "";
        this.targetLabel = targetLabel != null ? targetLabel : "";
    }

    public String getId() {
        return id;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetIdentifier() {
        return targetIdentifier;
    }

    public String getTargetLabel() {
        return targetLabel;
    }

    public boolean isLegacyAddon() {
        return legacyAddon;
    }

    /**
     * Commands built through the constructor report "sdk".
     */
    public String getActionOrigin() {
        return legacyAction
                ? "legacy_addon"
                : "sdk";
    }

    public JSONObject toJson() throws JSONException {
        // Rebuilding from the stored string gives each call a fresh object, so callers cannot
        // alter the kept copy.
        JSONObject json = preservedJson != null ? new JSONObject(preservedJson) : new JSONObject();
        json.put("id", id);
        json.put("phrase", phrase);
        json.put("targetType", targetType);
        json.put("targetIdentifier", targetIdentifier);
        json.put("targetLabel", targetLabel);
        return json;
    }

    public static CustomVoiceCommand fromJson(JSONObject json) {
        if (json == null) return null;
        if (json.has("type") && !json.has("targetType")) {
            try {
                json = LegacyAdvancedVoiceCodec.convertCommand(json);
            } catch (JSONException e) {
                // Converter failures become unchecked exceptions, while missing fields below yield
                // null instead.
                throw new IllegalArgumentException("Invalid legacy voice command", e);
            }
        }
        String id = json.optString("id", String.valueOf(System.currentTimeMillis()));
        String phrase = json.optString("phrase", "").trim();
        String targetType = json.optString("targetType", TARGET_TYPE_SCREEN_READER);
        String targetIdentifier = json.optString("targetIdentifier", "");
        String targetLabel = json.optString("targetLabel", "");
        // A phrase of only spaces trims to "" and is rejected here.
        if (phrase.isEmpty() || targetIdentifier.isEmpty()) return null;
        CustomVoiceCommand command = new CustomVoiceCommand(id, phrase, targetType, targetIdentifier, targetLabel);
        // Stores the converted form, so a legacy entry is later written out in the new layout.
        command.preservedJson = json.toString();
        command.legacyAction = "legacy_addon"
                .equals(json.optString("accessimindLegacyActionOrigin"));
        // The addon flag is also true whenever the action origin is legacy.
        command.legacyAddon = json.optBoolean("accessimindLegacyAddon", false) || command.legacyAction;
        return command;
    }
}
