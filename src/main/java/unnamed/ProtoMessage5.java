/*
 * Message type whose i method dispatches on method minus one. 0 returns the memoized init byte, 2
 * a qy3 built on the default instance, 3 a new instance, 4 an ni3 over the default, and 5 the
 * default itself. Any other value records initialization.
 */
package unnamed;

public final class ProtoMessage5 extends px3 {
    private static final ProtoMessage5 DEFAULT_INSTANCE;
    private int bitField0;
    private double firstDouble;
    private int firstInt;
    private int secondInt;
    private double secondDouble;
    private double thirdDouble;
    private byte memoizedIsInitialized;

    static {
        ProtoMessage5 defaultInstance = new ProtoMessage5();
        DEFAULT_INSTANCE = defaultInstance;
        sx3.d(ProtoMessage5.class, defaultInstance);
    }

    public ProtoMessage5() {
        // Starts at 2, outside the 0 or 1 that i later stores, so the unset state stays distinct.
        this.memoizedIsInitialized = 2;
    }

    @Override
    public final Object i(int method, sx3 argument) {
        // Example: method 4 gives ordinal 3 and a fresh instance, while method 6 gives ordinal 5
        // and the shared default.
        int ordinal = method - 1;
        if (ordinal == 0) {
            return Byte.valueOf(this.memoizedIsInitialized);
        }
        if (ordinal == 2) {
            Object[] objects = {"", "", "", "", "", ""};
            ProtoMessage5 defaultInstance = DEFAULT_INSTANCE;
            return new qy3(defaultInstance, "", objects);
        } else if (ordinal == 3) {
            return new ProtoMessage5();
        } else {
            if (ordinal != 4) {
                if (ordinal != 5) {
                    // Example: method 2 with a non-null argument stores 1 and returns null, and a
                    // null argument stores 0.
                    this.memoizedIsInitialized = argument == null ? (byte) 0 : 1;
                    return null;
                }
                return DEFAULT_INSTANCE;
            }
            return new ni3(DEFAULT_INSTANCE);
        }
    }
}
