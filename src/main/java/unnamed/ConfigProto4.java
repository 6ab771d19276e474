/*
 * Lite protobuf message with a bit field, a code, a microsecond timestamp, six boolean flags, a
 * retry count and a repeated list of ListItemProto entries. The base class works the message
 * through dynamicMethod, which picks by method code between the constant byte 1, the field-layout
 * info, a fresh instance, a builder wrapper, the shared default instance and a lazily created
 * parser.
 */
package unnamed;

public final class ConfigProto4 extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ConfigProto4 DEFAULT_INSTANCE;
    private int bits;
    private int code;
    private long timestampMicros;
    private boolean enabled;
    private boolean active;
    private boolean visible;
    private boolean ready;
    private boolean paused;
    private boolean pinned;
    private int retryCount;
    /**
     * Starts as ProtoArrayList.EMPTY rather than null, so a fresh message reads as having no
     * items.
     */
    private ProtoList items = ProtoArrayList.EMPTY;
    private static volatile MessageParser PARSER;

    static {
        ConfigProto4 generatedMessageLite = new ConfigProto4();
        DEFAULT_INSTANCE = generatedMessageLite;
        ProtoMessage2.registerDefaultInstance(ConfigProto4.class, generatedMessageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToCall, ProtoMessage2 x) {
        // Codes are shifted down by one: code 1 lands in case 0, code 7 returns the parser, and
        // code 2 or any code above 7 reaches the default and throws.
        switch (methodToCall - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Field-layout entries passed with the default instance, including
                // ProtoFieldType.verifier and the ListItemProto element class.
                Object[] newOrder = {"", "", "", ProtoFieldType.verifier, "", "", "", "", "", "", ListItemProto.class, "", ""};
                ConfigProto4 messageLite = DEFAULT_INSTANCE;
                return new RawMessageInfo(messageLite, "", newOrder);
            case 3:
                return new ConfigProto4();
            case 4:
                return new WrapperMessage(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once a parser exists,
                // and the second read inside the lock stops two threads from each creating one.
                MessageParser parser = PARSER;

                if (parser == null) {
                    synchronized (ConfigProto4.class) {
                        parser = PARSER;

                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }
}
