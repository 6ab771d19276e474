/*
 * Message type with a type code and a timestamp. Its dynamicMethod serves the message runtime:
 * code 1 returns 1, 3 schema info, 4 a new message, 5 a builder, 6 the default instance and 7 a
 * parser created on first request. Any other code throws.
 */
package unnamed;

public final class ProtoEventMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private int bitField0;
    private int type;
    private long timestamp;

    @Override
    public final Object dynamicMethod(int oneof, ProtoMessage2 obj) {
        switch (oneof - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", ProtoFieldType.verifier, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoEventMessage();
            case 4:
                return new ProtoMessage2Builder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the class, together with the volatile PARSER field,
                // creates one parser even when threads race; the second read inside the lock picks
                // up a parser another thread has already stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoEventMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
        }
        throw null;
    }

    private static final ProtoEventMessage DEFAULT_INSTANCE;

    static {
        // The same object is stored in DEFAULT_INSTANCE and registered, so the registry and
        // dynamicMethod hand out one default instance.
        ProtoEventMessage defaultInstance = new ProtoEventMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefaultInstance(ProtoEventMessage.class, defaultInstance);
    }

    private static volatile MessageParser PARSER;
}
