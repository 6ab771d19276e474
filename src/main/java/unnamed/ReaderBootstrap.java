/*
 * The last step of the application start. What it installs is not in this tree: every hook the
 * start needs is installed by PhoneApplication itself before this call, so install has nothing
 * left to do.
 */
package unnamed;

import android.content.Context;

public abstract class ReaderBootstrap {
    public static void install(Context context) {
    }
}
