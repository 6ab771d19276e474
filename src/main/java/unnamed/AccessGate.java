/*
 * Whether the reader may open app screens now: not while the keyguard is locked, so the lock
 * screen never leads into settings.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

public final class AccessGate {
    private AccessGate() {
    }

    public static boolean isOpen(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null || !keyguard.isKeyguardLocked();
    }
}
