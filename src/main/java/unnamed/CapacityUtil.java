/*
 * Capacity arithmetic for collections: the hash map capacity that holds an expected count without
 * rehashing, and the grown length of an array that must hold at least a minimum count.
 */
package unnamed;

public abstract class CapacityUtil {
    public static int mapCapacity(int expected) {
        if (expected < 3) return expected + 1;
        if (expected < (1 << 30)) return (int) (expected / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }

    /** Grows by half plus one, or to the next power of two above minimum when that is more. */
    public static int grow(int oldLength, int minimum) {
        int length = oldLength + (oldLength >> 1) + 1;
        if (length < minimum) length = Integer.highestOneBit(minimum - 1) << 1;
        return length < 0 ? Integer.MAX_VALUE : length;
    }
}
