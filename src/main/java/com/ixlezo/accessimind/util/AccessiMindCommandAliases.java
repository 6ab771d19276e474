/*
 * Maps each command spelling in a fixed table back to one canonical name per command. Lookup trims
 * the input and scans the table row by row, comparing case-insensitively.
 */
package com.ixlezo.accessimind.util;

/**
 * Maps alternative spellings of command names to the canonical name, which is the
 * first entry of each row.
 */
public final class AccessiMindCommandAliases {

    /**
     * Each row is one command. Index 0 is the canonical name that gets returned, and indexes 1
     * onward are the accepted variants. The canonical name itself is never compared, so input
     * equal to it falls through and comes back unchanged.
     */
    private static final String[][] ALIASES = {
        {
            "\u89e3\u8bf4-\u6d4f\u89c8\u5668",
            "AccessiMind-\u6d4f\u89c8\u5668",
            "AccessiMind \u6d4f\u89c8\u5668",
            "AccessiMind Browser",
            "AccessiMind Taray\u0131c\u0131"
        },
        {
            "\u89e3\u8bf4-\u7f16\u8f91\u5668",
            "AccessiMind-\u7f16\u8f91\u5668",
            "AccessiMind \u7f16\u8f91\u5668",
            "AccessiMind Editor",
            "AccessiMind D\u00fczenleyici"
        },
        {
            "\u89e3\u8bf4\u76f8\u673a",
            "AccessiMind\u76f8\u673a",
            "AccessiMind-\u76f8\u673a",
            "AccessiMind \u76f8\u673a",
            "AccessiMind Camera",
            "AccessiMind Kamera"
        },
        {
            "\u5e2e\u52a9\u4e0e\u53cd\u9988",
            "AccessiMind\u793e\u533a",
            "AccessiMind-\u793e\u533a",
            "AccessiMind \u793e\u533a",
            "AccessiMind Community",
            "AccessiMind Topluluk",
            "AccessiMind Help",
            "AccessiMind Yard\u0131m"
        }
    };

    private AccessiMindCommandAliases() {}

    public static String normalize(String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        for (String[] row : ALIASES) {
            for (int index = 1; index < row.length; index++) {
                if (row[index].equalsIgnoreCase(trimmed)) {
                    return row[0];
                }
            }
        }
        // Unmatched input is returned exactly as given, without trimming, so callers keep any
        // surrounding whitespace.
        return raw;
    }
}
