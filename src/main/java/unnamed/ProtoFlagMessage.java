/*
 * Message type with a single enabled flag. Its dynamicMethod returns 1 for code 1, schema info for
 * 3, a new message for 4, a MessageWrapper for 5 and the default instance for 6, and null for any
 * other code.
 */
package unnamed;

public final class ProtoFlagMessage extends GeneratedMessageBase {
    private int bitField0;
    private boolean enabled;

    @Override
    public final Object dynamicMethod(int oneof, GeneratedMessageBase other) {
        switch (oneof - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", ""};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoFlagMessage();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }

    private static final ProtoFlagMessage DEFAULT_INSTANCE;

    static {
        // The default instance is created and registered once, at class load.
        ProtoFlagMessage defaultInstance = new ProtoFlagMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ProtoFlagMessage.class, defaultInstance);
    }
}
