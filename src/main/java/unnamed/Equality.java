/*
 * Null-safe equality: same reference, including two nulls, or o1.equals(o2).
 */
package unnamed;

public abstract class Equality {
    public static boolean equalsNullSafe(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }
}
