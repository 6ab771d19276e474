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
}
