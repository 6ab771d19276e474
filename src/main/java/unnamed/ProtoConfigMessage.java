/*
 * A message type whose behavior is all reached through invokeMethod, which dispatches on an
 * operation number. The static block creates the single default instance and registers it with
 * ProtoMessage2 when the class loads. The operations return a constant byte 1, schema info built
 * around the default, a fresh instance, a holder wrapping the default, the default itself, or a
 * parser that is created once and shared.
 */
package unnamed;

public final class ProtoConfigMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ProtoConfigMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField;
    private boolean enabled;
    private int count;
    private NestedProtoMessage subMessage;
    private SettingsProtoMessage extra;

    static {
        ProtoConfigMessage protoMessage = new ProtoConfigMessage();
        DEFAULT_INSTANCE = protoMessage;
        ProtoMessage2.registerDefault(ProtoConfigMessage.class, protoMessage);
    }

    @Override
    public final Object invokeMethod(int i, ProtoMessage2 protoMessage2) {
        MessageParser parser;
        // Subtracting 1 maps operations 1 to 7 onto cases 0 to 6. Operation 2 (case 1) and any
        // other number reach default, and throwing null raises NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects =
                        new Object[] {
                            "",
                            "",
                            MessageFieldInfo.INFO,
                            "",
                            "",
                            ""
                        };
                ProtoConfigMessage protoMessage =
                        DEFAULT_INSTANCE;
                return new RawMessageInfo(
                        protoMessage,
                        "",
                        objects);
            case 3:
                return new ProtoConfigMessage();
            case 4:
                return new ProtoDefaultHolder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // PARSER is volatile, so a thread that reads a non-null value sees a fully built
                // parser. Reading it again inside the lock stops two racing threads from each
                // creating one.
                parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoConfigMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new LazyMessageParser(
                                            DEFAULT_INSTANCE);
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
