package unnamed;

public final class ProtoPreferenceMessage extends GeneratedMessageBase {
    private static final ProtoPreferenceMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private float weight_;
    private byte memoizedIsInitialized = 2;
    private String key_ = "";
    private String value_ = "";
    private RepeatedFieldList items_ = EmptyFieldSet.EMPTY;

    static {
        ProtoPreferenceMessage defaultInstance = new ProtoPreferenceMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultMessage(ProtoPreferenceMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests; any other request records whether a message was passed
    @Override
    public final Object handleMethod(int method, GeneratedMessageBase message) {
        switch ((method - 1)) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                Object[] objects = new Object[]{"", "", "", "", PreferenceItemMessage.class, ""};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoPreferenceMessage();
            case 4:
                return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                memoizedIsInitialized = message == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }
}
