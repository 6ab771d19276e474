/*
 * The default instance is created and registered with GeneratedMessageBase at class load.
 * handleMethod answers numbered requests with that default, fresh instances, a NameMessageBuilder
 * or a RawMessageInfo2 built around the default.
 */
package unnamed;

public final class ProtoNameMessage extends GeneratedMessageBase {
    private static final ProtoNameMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String name_ = "";

    static {
        ProtoNameMessage defaultInstance = new ProtoNameMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultMessage(ProtoNameMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests
    @Override
    public final Object handleMethod(int method, GeneratedMessageBase message) {
        // The switch is on method - 1. Method 1 returns byte 1, method 3 the info, method 4 a new
        // message, method 5 a builder and method 6 the default. Other values return null.
        switch ((method - 1)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", ""};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoNameMessage();
            case 4:
                return new NameMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
