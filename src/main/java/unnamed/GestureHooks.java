/*
 * Checks made before the touch monitor turns a split-typing gesture into a synthetic gesture
 * event.
 */
package unnamed;

public final class GestureHooks {
    private GestureHooks() {
    }

    public static void beforeSyntheticGesture() {
        GestureEventSupport.check();
    }
}
