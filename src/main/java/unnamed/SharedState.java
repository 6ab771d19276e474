/*
 * Process-wide mutable statics: an enabled flag, a counter and a shared lock object that callers
 * can synchronize on.
 */
package unnamed;

public abstract class SharedState {
    public static boolean enabled = false;
    public static final Object LOCK = new Object();
    public static int count = 0;
}
