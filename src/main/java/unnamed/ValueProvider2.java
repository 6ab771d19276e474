/*
 * Abstract provider whose subclasses create and match values; onItem does nothing unless
 * overridden.
 */
package unnamed;

public abstract class ValueProvider2 {
    public abstract Object create();

    public abstract boolean matches(Object obj);

    public void onItem(Object obj) {
    }
}
