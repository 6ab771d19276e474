/*
 * The default instance is created and registered with GeneratedMessageBase when the class loads.
 * handleMethod then serves runtime requests by number, returning that default, a fresh instance, a
 * GeneratedMessageBuilder, or a RawMessageInfo2 whose object array names EntryItemMessage.class.
 */
package unnamed;

public final class ProtoEntryMessage extends GeneratedMessageBase {
    private static final ProtoEntryMessage DEFAULT_INSTANCE;
    /**
     * Starts as the shared EmptyFieldSet.EMPTY rather than null.
     */
    private RepeatedFieldList entryItems_ = EmptyFieldSet.EMPTY;

    static {
        ProtoEntryMessage defaultInstance = new ProtoEntryMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultMessage(ProtoEntryMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests
    @Override
    public final Object handleMethod(int method, GeneratedMessageBase message) {
        // The switch is on method - 1. Method 1 returns byte 1, method 3 the info, method 4 a new
        // message, method 5 a builder and method 6 the default. Method 2 and any other value
        // return null.
        switch ((method - 1)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", EntryItemMessage.class};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoEntryMessage();
            case 4:
                return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
