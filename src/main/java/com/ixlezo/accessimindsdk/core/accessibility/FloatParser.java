package com.ixlezo.accessimindsdk.core.accessibility;

/**
 * Reads a float from a stored preference string; a missing or unparsable value gives the
 * fallback the caller passes.
 */
public final class FloatParser {

    private FloatParser() {
    }

    public static float parse(String value, float fallback) {
        if (value == null) return fallback;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float parseFloat(String value, float fallback) {
        return parse(value, fallback);
    }
}
