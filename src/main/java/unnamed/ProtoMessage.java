/*
 * Message type whose info, new instances, builder, default instance and parser are handed out by
 * dispatchMethod under numeric codes. The static block builds and registers the default instance
 * that the info, builder and parser all start from.
 */
package unnamed;

public final class ProtoMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private MessagePart part;
    private MessageSection section;
    private int count;
    private MessageEntry entry;

    // Answers the base class's requests, selected by operation code.
    @Override
    public final Object dispatchMethod(int i, ProtoMessage2 obj) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", "", "", ProtoFieldType.INSTANCE, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once set, and the
                // second read inside the lock makes concurrent first calls share one parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Code 2 and any code outside 1 to 7 end in a NullPointerException.
                throw null;
        }
    }

    static {
        DEFAULT_INSTANCE = new ProtoMessage();
        ProtoMessage2.registerDefaultInstance(ProtoMessage.class, DEFAULT_INSTANCE);
    }
}
