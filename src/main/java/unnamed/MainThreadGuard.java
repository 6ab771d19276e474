/*
 * Reports an error through ErrorReporter whenever it is called off the main thread.
 */
package unnamed;

import android.os.Looper;

public abstract class MainThreadGuard {
    public static void checkMainThread() {
        // A thread without a Looper gets null from myLooper, so it also counts as off the main
        // thread.
        boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());

        if (!isMainThread) {
            ErrorReporter.report("Must be on main thread");
        }
    }
}
