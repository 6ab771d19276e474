/*
 * Sound theme that maps every SoundEvent to a sound spec string, with JSON conversion both ways.
 * The constructor gives each event an entry, so eventSounds is complete even when the mappings are
 * partial. fromJson fills in missing fields, and toJson writes the same keys fromJson reads.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class SoundTheme {

    public final String id;
    public String name;
    public final boolean builtIn;
    public final String baseThemeId;
    public final LinkedHashMap eventSounds;

    public SoundTheme(String id, String name, boolean builtIn, String baseThemeId,
                Map<SoundEvent, String> providedMappings) {
        this.id = id;
        this.name = name;
        this.builtIn = builtIn;
        // A null or empty base id falls back to "accessimind_default", the same value fromJson
        // uses when the key is absent.
        this.baseThemeId = TextUtils.isEmpty(baseThemeId) ? "accessimind_default" : baseThemeId;
        this.eventSounds = new LinkedHashMap<>();

        for (SoundEvent event : SoundEvent.values()) {
            // A null map, a missing event and an empty spec all store "default". As a result every
            // SoundEvent has a non-null entry, in declaration order.
            String spec = providedMappings != null ? providedMappings.get(event) : null;
            eventSounds.put(event, TextUtils.isEmpty(spec) ? "default" : spec);
        }
    }

    public static SoundTheme fromJson(JSONObject json, boolean builtIn) {
        String id = json.optString("", "").trim();
        if (id.isEmpty()) {
            // A missing or blank id becomes "custom_" followed by the first 8 characters of a
            // random UUID string.
            id = "custom_" + UUID.randomUUID().toString().substring(0, 8);
        }

        String name = json.optString("name", id).trim();
        if (name.isEmpty()) {
            name = id;
        }

        // A true argument always gives false. Only a false argument lets the JSON flag through:
        // argument false with JSON true gives true.
        boolean resolvedBuiltIn = !builtIn && json.optBoolean("builtIn", false);
        String baseThemeId = json.optString("baseThemeId", "accessimind_default");
        Map<SoundEvent, String> mappings = new LinkedHashMap<>();

        JSONObject source = json.optJSONObject("events");
        // Events are read from "events", or from "mappings" when "events" is not an object. With
        // neither, the map stays empty and the constructor fills in "default" for every event.
        if (source == null) {
            source = json.optJSONObject("mappings");
        }
        if (source != null) {
            for (SoundEvent event : SoundEvent.values()) {
                mappings.put(event, SoundThemeManager.normalizeSoundSpec(
                        source.optString(event.name, "default")));
            }
        }

        return new SoundTheme(id, name, resolvedBuiltIn, baseThemeId, mappings);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // fromJson does not read schemaVersion or kind.
        json.put("schemaVersion", 1);
        json.put("kind", "sound_theme");
        json.put("", id);
        json.put("name", name);
        json.put("builtIn", builtIn);
        json.put("baseThemeId", baseThemeId);

        JSONObject events = new JSONObject();
        for (SoundEvent event : SoundEvent.values()) {
            events.put(event.name, eventSounds.getOrDefault(event, "default"));
        }
        json.put("events", events);
        return json;
    }
}
