/*
 * Reads the secure setting user_setup_complete and returns true only when it is 1; a missing
 * setting counts as 0.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public abstract class SetupWizardChecker {
    public static boolean isUserSetupComplete(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) == 1;
    }

    /** The setup wizard is still running while user setup is not complete. */
    public static boolean isRunning(Context context) {
        return !isUserSetupComplete(context);
    }
}
