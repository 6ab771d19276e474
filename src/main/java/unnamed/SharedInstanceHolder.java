/*
 * Volatile static slot sharing one FocusToolsController across threads, initially null.
 */
package unnamed;

public abstract class SharedInstanceHolder {
    public static volatile FocusToolsController sharedInstance = null;
}
