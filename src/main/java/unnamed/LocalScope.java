/*
 * A Visibility singleton named "local", built with the flag false.
 */
package unnamed;

public final class LocalScope extends Visibility {
    public static final LocalScope LOCAL = new LocalScope("local", false);

    public LocalScope(String str, boolean z) {
        super(str, z);
    }
}
