/*
 * Shared single instance of DefaultsBase that adds no behaviour of its own.
 */
package unnamed;

public final class SharedDefaults extends DefaultsBase {
    public static final SharedDefaults INSTANCE = new SharedDefaults();
}
