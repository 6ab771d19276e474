/*
 * Base for holders; its constructor calls the ValueHolder constructor with null and a FLAGS value
 * of zero.
 */
package unnamed;

public abstract class BaseHolder extends ValueHolder implements HolderSpec {

    public static final int FLAGS;

    static {
        FLAGS = 0;
    }

    protected BaseHolder() {
        super(null, FLAGS);
    }
}
