/*
 * Builds one settings object per module name, applying the same endpoint, key and model to every
 * module. Each module keeps its own enabled flag, prompts and extra parameters from the existing
 * settings. Empty or absent prompts are replaced by defaults computed from the module name.
 */
package com.ixlezo.accessimind.ai;

import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds per-module Central AI settings, filling in defaults where values are missing. */
final class CentralAiSettingsConfig {

    private CentralAiSettingsConfig() {}

    /**
     * A null existing object, or a module absent from it, yields a fully defaulted entry; a
     * repeated module name just writes the same entry again.
     */
    public static JSONObject build(
            String[] modules,
            JSONObject existing,
            String endpoint,
            String apiKey,
            String model,
            Function<String, String> defaultSystemPrompt,
            Function<String, String> defaultVisionPrompt
    ) throws JSONException {
        JSONObject result = new JSONObject();
        for (String module : modules) {
            JSONObject source = existing == null ? null : existing.optJSONObject(module);
            JSONObject configured = new JSONObject();
            // Enabled defaults to true both when the module has no saved entry and when the entry
            // lacks the key.
            configured.put("enabled", source == null || source.optBoolean("enabled", true));
            // These three values always overwrite any saved ones.
            configured.put("base_url", endpoint);
            configured.put("key", apiKey);
            configured.put("model", model);

            // An empty saved prompt counts as missing, so clearing a prompt restores the default
            // for that module.
            String systemPrompt = source == null ? "" : source.optString("system_prompt", "");
            if (systemPrompt.isEmpty()) {
                systemPrompt = defaultSystemPrompt.apply(module);
            }
            configured.put("system_prompt", systemPrompt);

            String visionPrompt = source == null ? "" : source.optString("prompt", "");
            if (visionPrompt.isEmpty()) {
                visionPrompt = defaultVisionPrompt.apply(module);
            }
            configured.put("prompt", visionPrompt);
            // Extra parameters have no default supplier and stay an empty string when unset.
            configured.put("extra_params", source == null ? "" : source.optString("extra_params", ""));

            result.put(module, configured);
        }
        return result;
    }
}
