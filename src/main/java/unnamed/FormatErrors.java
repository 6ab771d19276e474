/*
 * Rejects input whose JSON shape is not the one expected, as a JSONException.
 */
package unnamed;

import org.json.JSONException;

public final class FormatErrors {

    private FormatErrors() {
    }

    public static void fail(String message) throws JSONException {
        throw new JSONException(message);
    }
}
