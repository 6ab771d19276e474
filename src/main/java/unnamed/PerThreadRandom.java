/*
 * Supplies a Random taken from a PerThreadValue holder, checking for null before the cast.
 */
package unnamed;

import java.util.Random;

public final class PerThreadRandom extends PlatformRandom {
    public final PerThreadValue randomHolder = new PerThreadValue(1);

    @Override
    public final Random getImpl() {
        Object obj = this.randomHolder.get();
        obj.getClass();
        return (Random) obj;
    }
}
