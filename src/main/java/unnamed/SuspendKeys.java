/*
 * Holds the no0 name for kotlin.suspend, created when the class loads.
 */
package unnamed;

public abstract class SuspendKeys {
    public static final no0 SUSPEND_NAME = new no0("kotlin.suspend");

    static {
        new lr(yk2.k, bp1.e("suspend"));
    }
}
