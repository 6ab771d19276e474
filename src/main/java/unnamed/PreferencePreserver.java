/*
 * Opens the reader preferences for the application start: the migration that seeds and preserves
 * them runs first, and its checked failures are declared here so the start can stop on them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import org.json.JSONException;

public abstract class PreferencePreserver {
    public static SharedPreferences preserve(Context context) throws IOException, JSONException {
        return CustomGesturePreferenceMigration.openMigratedPreferences(context);
    }
}
