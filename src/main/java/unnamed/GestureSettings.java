/*
 * The application gestures read from preferences, keyed by GestureKey in stored order.
 */
package unnamed;

import java.util.Map;

public final class GestureSettings {
    public final Map gestures;

    public GestureSettings(Map gestures) {
        this.gestures = gestures;
    }
}
