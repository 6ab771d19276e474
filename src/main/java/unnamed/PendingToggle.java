/*
 * A switch the settings assistant asked for, waiting for its settings screen: the screen's class
 * name, the preference key, the wanted state and the time after which it no longer applies.
 */
package unnamed;

import android.os.SystemClock;

public final class PendingToggle {
    /** How long the opened screen has to pick the toggle up. */
    private static final long LIFETIME_MILLIS = 30000L;

    public final String activityClassName;
    public final Object preferenceKey;
    public final boolean enable;
    public final long expiresAt;

    public PendingToggle(String activityClassName, String preferenceKey, boolean enable) {
        this.activityClassName = activityClassName;
        this.preferenceKey = preferenceKey;
        this.enable = enable;
        this.expiresAt = SystemClock.uptimeMillis() + LIFETIME_MILLIS;
    }
}
