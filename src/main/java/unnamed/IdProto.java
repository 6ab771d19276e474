/*
 * Lite protobuf message holding a bit field and one int value, driven by the base class through
 * dynamicMethod by method code.
 */
package unnamed;

public final class IdProto extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final IdProto DEFAULT_INSTANCE;
    private int bits;
    private int value;
    private static volatile MessageParser PARSER;

    static {
        IdProto generatedMessageLite = new IdProto();
        DEFAULT_INSTANCE = generatedMessageLite;
        ProtoMessage2.registerDefaultInstance(IdProto.class, generatedMessageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToCall, ProtoMessage2 x) {
        // The code minus one selects the case: code 4 gives case 3 and a new empty IdProto, while
        // code 2 or any code above 7 throws.
        switch (methodToCall - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Layout entries for the message's fields, ending with ProtoFieldType.verifier,
                // passed with the default instance.
                Object[] newOrder = {"", "", ProtoFieldType.verifier};
                IdProto messageLite = DEFAULT_INSTANCE;
                return new RawMessageInfo(messageLite, "", newOrder);
            case 3:
                return new IdProto();
            case 4:
                return new WrapperMessage(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile field means the parser is created once
                // even when several threads ask at the same time.
                MessageParser parser = PARSER;

                if (parser == null) {
                    synchronized (IdProto.class) {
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
