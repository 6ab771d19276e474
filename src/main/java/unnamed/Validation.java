package unnamed;

import com.ixlezo.accessimind.util.AmUncheckedThrow;

import org.json.JSONException;

/**
 * Rejects invalid imported or migrated settings data. fail always throws, a JSONException like the
 * parse errors of the same data, without declaring it (callers test the condition first and catch
 * JSONException where they handle bad data).
 */
public final class Validation {
    private Validation() {
    }

    public static void fail(String message) {
        throw AmUncheckedThrow.propagate(new JSONException(message));
    }
}
