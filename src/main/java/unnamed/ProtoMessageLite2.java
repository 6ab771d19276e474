package unnamed;

public final class ProtoMessageLite2 extends GeneratedMessageBase {
    private static final ProtoMessageLite2 DEFAULT_INSTANCE =
            new ProtoMessageLite2();

    static {
        GeneratedMessageBase2.registerDefaultInstance(ProtoMessageLite2.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized;

    public ProtoMessageLite2() {
        memoizedIsInitialized = 2;
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase2 argument) {
        switch (method - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "\u0001\u0000", null);
            case 3:
                return new ProtoMessageLite2();
            case 4:
                return new ProtoDefaultFactory(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = (argument == null) ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
