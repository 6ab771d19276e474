/*
 * Throws for an index that must not be negative.
 */
package unnamed;

public abstract class IndexFailures {
    public static void failNegative() {
        throw new IndexOutOfBoundsException("index must not be negative");
    }
}
