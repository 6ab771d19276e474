/*
 * Singleton FlagBase whose flags are ALL_MASK with the PRIMARY_MASK and SECONDARY_MASK bits
 * cleared, fixed at class load.
 */
package unnamed;

public final class ContentFlags extends FlagBase {
    public static final int flags;

    public static final ContentFlags instance = new ContentFlags();

    @Override
    public int getFlags() {
        return flags;
    }

    static {
        flags = ~(FlagConstants.SECONDARY_MASK | FlagConstants.PRIMARY_MASK)
                & FlagConstants.ALL_MASK;
    }
}
