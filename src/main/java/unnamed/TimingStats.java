/*
 * Message class whose shared default instance is registered once, when the class loads.
 * dynamicMethod maps request numbers to a byte, a ClassHolder, a new TimingStats, a
 * TimingStatsBuilder or the default instance, and any other number to null.
 */
package unnamed;

public final class TimingStats extends GeneratedMessageBase {
    private static final TimingStats DEFAULT_INSTANCE = new TimingStats();

    private int sampleCount_;
    private double meanMillis_;
    private double maxMillis_;

    static {
        GeneratedMessageBase.registerDefaultInstance(TimingStats.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int methodToInvokeOrdinal, GeneratedMessageBase arg) {
        // Ordinal 1 gives byte 1, 3 a ClassHolder, 4 a new message, 5 a builder and 6 the default
        // instance; 2 and all other values give null.
        int methodToInvokeOrdinal2 = methodToInvokeOrdinal - 1;
        if (methodToInvokeOrdinal2 == 0) {
            return (byte) 1;
        }
        if (methodToInvokeOrdinal2 == 2) {
            Object[] objects = new Object[]{"", "", ""};
            return new ClassHolder(DEFAULT_INSTANCE, "", objects);
        } else if (methodToInvokeOrdinal2 == 3) {
            return new TimingStats();
        } else {
            if (methodToInvokeOrdinal2 == 4) {
                return new TimingStatsBuilder(DEFAULT_INSTANCE);
            }
            if (methodToInvokeOrdinal2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
    }
}
