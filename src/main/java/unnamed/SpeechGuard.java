/*
 * Checked by the speech queue right before a timer announcement of the reader host is spoken: the
 * host must still be active, and the device unlocked and interactive unless the announcement may
 * speak while locked or with the screen off.
 */
package unnamed;

import android.app.KeyguardManager;
import android.os.PowerManager;

import com.ixlezo.accessimindsdk.host.ReaderHostService;

import java.util.function.BooleanSupplier;

public final class SpeechGuard implements BooleanSupplier {
    public final ReaderHostService host;
    public final boolean speakWhenLocked;
    public final boolean speakWhenScreenOff;

    public SpeechGuard(ReaderHostService host, boolean speakWhenLocked, boolean speakWhenScreenOff) {
        this.host = host;
        this.speakWhenLocked = speakWhenLocked;
        this.speakWhenScreenOff = speakWhenScreenOff;
    }

    @Override
    public boolean getAsBoolean() {
        if (!host.isActive()) return false;
        KeyguardManager keyguardManager = (KeyguardManager) host.getSystemService("keyguard");
        PowerManager powerManager = (PowerManager) host.getSystemService("power");
        return (speakWhenLocked || keyguardManager != null && !keyguardManager.isKeyguardLocked())
                && (speakWhenScreenOff || powerManager != null && powerManager.isInteractive());
    }
}
