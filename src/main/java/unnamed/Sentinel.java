/*
 * Provides identity markers: equals treats either the shared instance or the alternate object as
 * equal, and hashCode returns one fixed identity hash.
 */
package unnamed;

import java.io.Serializable;

public final class Sentinel implements Serializable {
    public static final Sentinel NULL_SENTINEL = new Sentinel();
    /**
     * NULL_SENTINEL is declared first, so it exists when its identity hash is taken.
     */
    public static final int SENTINEL_HASH = System.identityHashCode(Sentinel.NULL_SENTINEL);
    public static final AlternateSentinel SENTINEL_OBJECT = new AlternateSentinel();

    public static boolean isSentinel(Object o) {
        return Sentinel.NULL_SENTINEL == o || Sentinel.SENTINEL_OBJECT == o;
    }

    @Override
    public final boolean equals(Object o) {
        return Sentinel.isSentinel(o) || this == o;
    }

    @Override
    public final int hashCode() {
        return Sentinel.SENTINEL_HASH;
    }
}
