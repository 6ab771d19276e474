/*
 * Builds and checks session messages for a realtime translation session with 24 kHz mono 16-bit
 * audio. update requests an output language and null noise reduction. matches confirms a session
 * reply has the expected model and language, plus explicit null noise reduction when asked.
 * matchesOutputFormat accepts an output block whose rate, channels and format are absent or equal
 * the expected values.
 */
package com.ixlezo.accessimind.translation;

import org.json.JSONException;
import org.json.JSONObject;

final class RealtimeTranslationProtocol {

    static final int FRAME_MILLIS = 200;
    /**
     * 24,000 samples per second times 200 ms gives 4,800 samples, times 2 bytes gives 9,600 bytes
     * per frame.
     */
    static final int FRAME_BYTES = 24_000 * FRAME_MILLIS / 1_000 * 2;

    private RealtimeTranslationProtocol() {
    }

    public static JSONObject update(String outputLanguage) throws JSONException {
        return new JSONObject()
                .put("type", "session.update")
                .put("session", new JSONObject()
                        .put("audio", new JSONObject()
                                .put("input", new JSONObject()
                                        .put("noise_reduction", JSONObject.NULL))
                                .put("output", new JSONObject()
                                        .put("language", outputLanguage))));
    }

    public static boolean matches(
            JSONObject message,
            String outputLanguage,
            boolean disableNoiseReduction
    ) throws JSONException {
        if (!"gpt-realtime-translate".equals(message.optString("model"))) {
            return false;
        }
        // A missing audio or output object throws JSONException here, while a wrong model or
        // language returns false.
        JSONObject audio = message.getJSONObject("audio");
        if (!outputLanguage.equals(audio.getJSONObject("output")
                .optString("language"))) {
            return false;
        }
        if (!disableNoiseReduction) return true;
        JSONObject input = audio.optJSONObject("input");
        // Needs the key present and set to JSON null; a missing input object or key fails.
        return input != null && input.has("noise_reduction")
                && input.isNull("noise_reduction");
    }

    public static boolean matchesOutputFormat(JSONObject output) {
        return numberOrMissing(output, "sample_rate", 24_000)
                && numberOrMissing(output, "channels", 1)
                && (!output.has("format") || "pcm16".equals(output.opt("format")));
    }

    private static boolean numberOrMissing(
            JSONObject value,
            String key,
            int expected
    ) {
        if (!value.has(key)) return true;
        Object current = value.opt(key);
        // Compares as double, so 24000 and 24000.0 both match, but the string "24000" does not.
        return current instanceof Number
                && ((Number) current).doubleValue() == expected;
    }
}
