/*
 * Whether the central AI manager can be had for this context; the selector offers its Be My Eyes
 * options only then.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimind.ai.AiCentralManager;

public final class AiAvailability {
    public static boolean isEnabled(Context context) {
        return AiCentralManager.getInstance(context) != null;
    }
}
