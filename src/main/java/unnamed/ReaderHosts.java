/*
 * Logging for the reader host: a failure of an optional part is logged with a prefix and the host
 * goes on.
 */
package unnamed;

import android.util.Log;

public final class ReaderHosts {
    private ReaderHosts() {
    }

    /** Logs ex as an error under tag, its message after prefix. */
    public static void logError(Throwable ex, String prefix, String tag) {
        Log.e(tag, prefix + ex.getMessage(), ex);
    }
}
