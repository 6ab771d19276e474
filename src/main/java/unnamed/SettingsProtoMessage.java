/*
 * Defines a message type with two int fields, whose behaviour runs through performOperation. It
 * dispatches on an operation code and returns a byte, a RawMessageInfo, a fresh instance, a
 * builder, the shared default instance or a lazily created parser.
 */
package unnamed;

public final class SettingsProtoMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {

    private int primaryValue;
    private int secondaryValue;

    private static final SettingsProtoMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    static {
        SettingsProtoMessage defaultInstance = new SettingsProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Registers the default instance once, when the class loads.
        ProtoMessage2.registerDefaultInstance(SettingsProtoMessage.class, defaultInstance);
    }

    @Override
    public final Object performOperation(int operationCode, ProtoMessage2 data) {
        switch (operationCode) {
            case 1:
                return (byte) 1;

            case 3: {
                String info = "";
                // Message info is built from an info string and an object array ending in
                // ProtoFieldType.FIELD_VERIFIER.
                Object[] objects = { "", "", ProtoFieldType.FIELD_VERIFIER };
                return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            case 4:
                return new SettingsProtoMessage();

            case 5:
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);

            case 6:
                return DEFAULT_INSTANCE;

            case 7: {
                // Double-checked locking on the lazily created parser
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (SettingsProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            // PARSER is volatile, so other threads see the parser only after it is
                            // fully built.
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }

            default:
                // Any other code throws NullPointerException through throw null.
                throw null;
        }
    }
}
