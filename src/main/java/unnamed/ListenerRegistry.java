/*
 * Holds the listener that preference writes report their changed keys to; null while none is set.
 */
package unnamed;

public final class ListenerRegistry {
    public static volatile KeyChangeListener changeListener;
}
