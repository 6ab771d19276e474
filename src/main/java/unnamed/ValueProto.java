package unnamed;

public final class ValueProto extends GeneratedMessageBase {
    private static final ValueProto DEFAULT_INSTANCE;

    static {
        ValueProto messageLite = new ValueProto();
        DEFAULT_INSTANCE = messageLite;
        GeneratedMessageBase.registerDefaultInstance(ValueProto.class, messageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToCall, GeneratedMessageBase x) {
        switch (methodToCall - 1) {
            case 0:
                return (byte) 1;
            case 2:
                ValueProto messageLite = DEFAULT_INSTANCE;
                return new RawMessageInfo2(messageLite, "\u0000\u0000", null);
            case 3:
                return new ValueProto();
            case 4:
                return new ReadOnlyWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
