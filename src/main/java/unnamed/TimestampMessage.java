/*
 * Message type holding one long field, whose default instance is created and registered during
 * class initialization and then returned or copied by dynamicMethod.
 */
package unnamed;

public final class TimestampMessage extends GeneratedMessageBase {
    private static final TimestampMessage DEFAULT_INSTANCE;
    private int bitField0;

    private long timestampMillis;

    @SuppressWarnings("unused")
    private IndexedList unknownElements = ObjectArrayList.EMPTY;

    static {
        TimestampMessage generatedMessageLite = new TimestampMessage();
        DEFAULT_INSTANCE = generatedMessageLite;
        registerDefaultInstance(TimestampMessage.class, generatedMessageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg) {
        // Codes are shifted to 0-based. Code 1 gives the byte 1, 3 the field holder, 4 a new
        // message, 5 a MessageWrapper2 and 6 the default; 2 and unknown codes give null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        "",
                };
                return new ClassHolder(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new TimestampMessage();
            case 4:
                return new MessageWrapper2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
