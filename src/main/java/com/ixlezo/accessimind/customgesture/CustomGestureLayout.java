/*
 * Holds a named, timestamped list of custom gestures and converts it to and from JSON. fromJson
 * keeps the whole source object as text, and toJson starts from that text. Unknown keys therefore
 * survive a round trip, while id, name, updatedAtMillis and gestures are rewritten.
 */
package com.ixlezo.accessimind.customgesture;

import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomGestureLayout {
    private final String id;
    private final String name;
    private final long updatedAtMillis;
    private final List<CustomGesture> gestures;
    private String preservedJson;
    private boolean legacyAddon;

    public CustomGestureLayout(String id, String name, long updatedAtMillis, List<CustomGesture> gestures) {
        // A missing id falls back to the current epoch milliseconds as a string.
        this.id = id == null ? String.valueOf(System.currentTimeMillis()) : id;
        this.name = name == null ? RHelper.trOrEn("Varsayılan Düzen", "Default Layout") : name;
        this.updatedAtMillis = updatedAtMillis;
        // Copies the caller's list, but getGestures returns this copy itself, so edits made
        // through it appear in toJson.
        this.gestures = gestures == null ? new ArrayList<>() : new ArrayList<>(gestures);
    }

    public List<CustomGesture> getGestures() {
        return gestures;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getUpdatedAtMillis() {
        return updatedAtMillis;
    }

    public boolean isLegacyAddon() {
        return legacyAddon;
    }

    public JSONObject toJson() throws JSONException {
        // Layouts built only through the constructor have no preserved text and emit just the four
        // keys below.
        JSONObject obj = preservedJson == null ? new JSONObject() : new JSONObject(preservedJson);
        obj.put("id", id);
        obj.put("name", name);
        obj.put("updatedAtMillis", updatedAtMillis);
        JSONArray arr = new JSONArray();
        for (CustomGesture gesture : gestures) {
            // Null entries are skipped rather than written as JSON null.
            if (gesture != null) {
                arr.put(gesture.toJson());
            }
        }
        obj.put("gestures", arr);
        return obj;
    }

    public static CustomGestureLayout fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ArrayList<CustomGesture> list = new ArrayList<>();
        JSONArray arr = obj.optJSONArray("gestures");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                CustomGesture g = CustomGesture.fromJson(arr.optJSONObject(i));
                // Entries for which CustomGesture.fromJson returns null are dropped, so the layout
                // may hold fewer gestures than the array.
                if (g != null) {
                    list.add(g);
                }
            }
        }
        CustomGestureLayout layout = new CustomGestureLayout(
                obj.optString("id", String.valueOf(System.currentTimeMillis())),
                obj.optString("name", RHelper.trOrEn("Özel Düzen", "Custom Layout")),
                obj.optLong("updatedAtMillis", System.currentTimeMillis()),
                list
        );
        // Captured after parsing so the next toJson can reuse every original key.
        layout.preservedJson = obj.toString();
        // Either marker alone sets the flag: the boolean key, or an action origin equal to
        // "legacy_addon".
        layout.legacyAddon = obj.optBoolean("accessimindLegacyAddon", false)
                || "legacy_addon".equals(obj.optString("accessimindLegacyActionOrigin"));
        return layout;
    }
}
