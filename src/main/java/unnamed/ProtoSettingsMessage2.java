/*
 * Holds a settings message with a header, a body and a bit field. It registers its default
 * instance when the class loads and serves the message runtime through dispatch, including one
 * parser that is built once and shared.
 */
package unnamed;

public final class ProtoSettingsMessage2 extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static volatile MessageParser PARSER;
    private static final ProtoSettingsMessage2 DEFAULT_INSTANCE = new ProtoSettingsMessage2();
    private int bitField;
    private ConfigProto4 header;
    private BodyProto4 body;

    static {
        ProtoMessage2.registerDefault(ProtoSettingsMessage2.class, DEFAULT_INSTANCE);
    }

    // Dispatches the message runtime's operations by code; the parser is created lazily.
    @Override // unnamed.ProtoMessage2
    public final Object dispatch(int method, ProtoMessage2 protoMessage2) {
        // Codes map as method minus one. 1 gives byte 1, 3 the message info, 4 a new instance, 5 a
        // SettingsMessageBuilder over the default, 6 the default and 7 the parser. Any other code,
        // including 2, throws NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ProtoSettingsMessage2();
            case 4:
                return new SettingsMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: PARSER is volatile, so a thread that sees it non-null
                // also sees a fully built parser. The second read under the class lock stops two
                // threads from each creating one.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (ProtoSettingsMessage2.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }
}
