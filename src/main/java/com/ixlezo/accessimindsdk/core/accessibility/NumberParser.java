package com.ixlezo.accessimindsdk.core.accessibility;

/**
 * Number reading for stored speech settings: a missing or unparsable string gives the fallback.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static float parseFloatOrDefault(String value, float fallback) {
        return FloatParser.parse(value, fallback);
    }
}
