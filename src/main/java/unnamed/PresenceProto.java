/*
 * Message type whose oneof holds one of three value types, chosen by valueCase: 1 for primary, 2
 * for secondary, 3 for alternate. The typed getters return the stored value only when the case
 * matches, and otherwise that type's default instance. dynamicMethod serves the memoized
 * initialized flag, schema, new instance, builder and default instance.
 */
package unnamed;

public final class PresenceProto extends GeneratedMessageBase {
    private static final PresenceProto DEFAULT_INSTANCE = new PresenceProto();
    private int valueCase = 0;
    private Object value;
    /**
     * Starts at 2, and the default branch of dynamicMethod later sets it to 0 or 1.
     */
    private byte memoizedIsInitialized = (byte) 2;
    static {
        GeneratedMessageBase.registerDefaultInstance(PresenceProto.class, DEFAULT_INSTANCE);
    }
    public static PresenceProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase arg) {
        // Shifted by one. For example, i 1 returns the memoized flag, and i 7 reaches default.
        switch (i - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", PrimaryValue.class, SecondaryValue.class, AlternateValue.class});
            case 3:
                return new PresenceProto();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // A null arg stores 0, any other arg stores 1. For example, dynamicMethod(2, null)
                // sets the flag to 0 and returns null.
                memoizedIsInitialized = arg == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
    public final boolean hasPrimaryValue() {
        return valueCase == 1;
    }
    public final AlternateValue getAlternateValue() {
        // With valueCase 1, this returns AlternateValue.getDefaultInstance() rather than the
        // stored PrimaryValue.
        return valueCase == 3 ? (AlternateValue) value : AlternateValue.getDefaultInstance();
    }
    public final SecondaryValue getSecondaryValue() {
        return valueCase == 2 ? (SecondaryValue) value : SecondaryValue.getDefaultInstance();
    }
    public final PrimaryValue getPrimaryValue() {
        return valueCase == 1 ? (PrimaryValue) value : PrimaryValue.getDefaultInstance();
    }
    public final boolean hasAlternateValue() {
        return valueCase == 3;
    }
}
