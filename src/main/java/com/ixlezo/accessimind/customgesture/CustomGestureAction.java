/*
 * Holds one gesture-bound action (type, value and label), built either directly or from a JSON
 * object, and writes it back to JSON. When built from JSON, the source text is kept so that toJson
 * starts from it and overwrites only the three known keys, leaving every other key in place. A
 * legacy-origin flag is also read from the source and reported by getActionOrigin.
 */
package com.ixlezo.accessimind.customgesture;

import com.ixlezo.accessimind.translation.RHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action bound to a custom gesture, keeping the JSON it was parsed from so unknown fields survive a round trip.
 */
public final class CustomGestureAction {

    public static final String ACTION_TYPE_SCREEN_READER = "screen_reader";
    public static final String ACTION_TYPE_VOICE_COMMAND = "voice_command";
    public static final String ACTION_TYPE_LAUNCH_APP = "launch_app";
    public static final String ACTION_TYPE_WIZARD_AGENT = "wizard_agent";
    public static final String ACTION_TYPE_SMART_DICTATION = "smart_dictation";
    public static final String ACTION_TYPE_GLOBAL = "system_global";

    private final String actionType;
    private final String actionValue;
    private final String displayLabel;
    /**
     * Stays null for constructor-built actions, so their toJson starts from an empty object.
     */
    private String preservedJson;
    private boolean legacyAddon;

    public CustomGestureAction(String actionType, String actionValue, String displayLabel) {
        // Null arguments are replaced so the getters never return null: a missing type becomes the
        // screen-reader type, and a missing value or label becomes an empty string.
        this.actionType = actionType == null ? ACTION_TYPE_SCREEN_READER : actionType;
        this.actionValue = actionValue == null ? "" : actionValue;
        this.displayLabel = displayLabel == null ? "" : displayLabel;
    }

    public static CustomGestureAction fromJson(JSONObject json) {
        if (json == null) {
            // A null object yields a fixed screen-reader action with a label from RHelper.trOrEn
            // instead of failing.
            return new CustomGestureAction(ACTION_TYPE_SCREEN_READER, "操作菜单", RHelper.trOrEn("İşlem Menüsü", "Action Menu"));
        }
        CustomGestureAction action = new CustomGestureAction(
                json.optString("actionType", ACTION_TYPE_SCREEN_READER),
                json.optString("actionValue", ""),
                json.optString("displayLabel", "")
        );
        action.preservedJson = json.toString();
        // Either marker is enough: a true accessimindLegacyAddon, or an
        // accessimindLegacyActionOrigin equal to legacy_addon.
        action.legacyAddon = json.optBoolean("accessimindLegacyAddon", false)
                || "legacy_addon".equals(json.optString("accessimindLegacyActionOrigin"));
        return action;
    }

    public String getActionOrigin() {
        if (isLegacyAddon()) {
            return "legacy_addon";
        }
        return "sdk";
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    /**
     * Whether the source JSON marked this action as coming from a legacy add-on.
     */
    public boolean isLegacyAddon() {
        return legacyAddon;
    }

    public JSONObject toJson() throws JSONException {
        // Re-parsing gives a new object on each call. For example,
        // {"actionType":"launch_app","extra":1} keeps "extra" while actionType, actionValue and
        // displayLabel are rewritten from this action's fields.
        JSONObject out = preservedJson == null ? new JSONObject() : new JSONObject(preservedJson);
        out.put("actionType", actionType);
        out.put("actionValue", actionValue);
        out.put("displayLabel", displayLabel);
        return out;
    }
}
