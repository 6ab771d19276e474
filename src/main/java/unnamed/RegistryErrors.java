/*
 * Refusal of the SDK profile registry stored in the preferences: throws JSONException carrying the
 * reason, as for registry JSON that does not parse.
 */
package unnamed;

import org.json.JSONException;

public final class RegistryErrors {

    private RegistryErrors() {
    }

    public static void report(String reason) throws JSONException {
        throw new JSONException(reason);
    }
}
