package unnamed;

public abstract class NullChecks {
    /**
     * Calls ThrowHelper only when obj is null, passing str through.
     */
    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            ThrowHelper.throwNullPointer(str);
        }
    }

    /**
     * Null-safe equality: two nulls are equal, otherwise equals() of the first decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
