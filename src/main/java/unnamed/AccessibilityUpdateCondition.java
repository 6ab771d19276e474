/*
 * Decides whether an accessibility update may run for one reader host, as a BooleanSupplier
 * checked on demand. The host must still be the registry's active host, be bound to the current
 * service instance, be active, and be free to speak. After that the device lock and screen state
 * are checked, and a stored preference can waive each one when its check flag was set at
 * construction.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.function.BooleanSupplier;

public final class AccessibilityUpdateCondition implements BooleanSupplier {

    public final AbstractReaderHost host;
    public final boolean lockedCheck;
    public final boolean screenOffCheck;

    public AccessibilityUpdateCondition(AbstractReaderHost host, boolean lockedCheck, boolean screenOffCheck) {
        this.host = host;
        this.lockedCheck = lockedCheck;
        this.screenOffCheck = screenOffCheck;
    }

    @Override
    public final boolean getAsBoolean() {

        AbstractReaderHost host = this.host;
        boolean lockedCheck = this.lockedCheck;
        boolean screenOffCheck = this.screenOffCheck;

        if (ReaderRegistry.activeHost != host ||
                AccessiMindAccessibilityService.getInstance() != host.service ||
                !host.isActive() ||
                !host.service.isTTSEnabled() ||
                host.service.isSpeeching() ||
                GoogleVoiceRecognizer.shouldBlockScreenReaderSpeak()) {
            return false;
        }

        KeyguardManager keyguardManager = (KeyguardManager) host.getSystemService("keyguard");
        PowerManager powerManager = (PowerManager) host.getSystemService("power");
        SharedPreferences prefs = PreferenceFactory.open(host);

        // A check flag passed as false ignores its preference, and a missing preference reads as
        // false, so by default the device must be unlocked and the screen interactive. Example:
        // lockedCheck true with the locked preference true lets a locked device pass.
        boolean allowLocked = (lockedCheck && prefs.getBoolean("accessimind.updates.locked", false));
        boolean allowScreenOff = (screenOffCheck && prefs.getBoolean("accessimind.updates.screen_off", false));

        // A null system service fails its side unless the matching preference waived it.
        return (allowLocked || (keyguardManager != null && !keyguardManager.isKeyguardLocked())) &&
                (allowScreenOff || (powerManager != null && powerManager.isInteractive()));
    }
}
