/*
 * Hash mixing: multiply by a constant, rotate left 15 bits, multiply by a second constant.
 */
package unnamed;

public abstract class HashMix {

    public static int mixInt(final int k) {
        final int k15 = Integer.rotateLeft((int)(k * 0xcc9e2d51L), 15);
        return (int)(k15 * 0x1b873593L);
    }

    public static int hashOf(final Object o) {
        // A null object is mixed as hash code 0.
        return mixInt(o == null ? 0 : o.hashCode());
    }

}
