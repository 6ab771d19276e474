package unnamed;

import android.graphics.Color;

/** Small helpers shared by generated code: hash folding and colour parsing. */
public final class SharedHelpers {
    private SharedHelpers() {
    }

    /** One step of a data-class hash: (hash of value + result) * multiplier. */
    public static int hashStep(int value, int result, int multiplier) {
        return (Integer.hashCode(value) + result) * multiplier;
    }

    /** Parses five colour strings; a malformed one throws IllegalArgumentException. */
    public static void parseColors(String a, String b, String c, String d, String e) {
        Color.parseColor(a);
        Color.parseColor(b);
        Color.parseColor(c);
        Color.parseColor(d);
        Color.parseColor(e);
    }
}
