/*
 * Protocol-buffer-style message holding one list field, with a shared default instance registered
 * when the class loads. The base class drives it through dynamicMethod by operation code. Code 1
 * returns the byte 1, 3 schema info, 4 a fresh message, 5 a builder over the default, 6 the
 * default itself, and 7 a parser built once and shared.
 */
package unnamed;

public final class ExtraMessage extends ProtoMessage2 implements ProtoMessageView {

    private static volatile ProtoParser PARSER;

    /**
     * Starts as the shared empty list, so a new message carries no items.
     */
    private ProtoList items = ProtoListImpl.EMPTY;

    @Override // unnamed.ProtoMessage2
    public final Object dynamicMethod(int method, ProtoMessage2 info) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] objects = {""};
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return new ExtraMessage();
            case 5:
                return new ExtraMessageBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Lazily creates the parser, guarded by the class lock.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (ExtraMessage.class) {
                        // Reading again under the lock stops two racing threads from each building
                        // a parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Any other code, 2 included, throws NullPointerException.
                throw null;
        }
    }

    private static final ExtraMessage DEFAULT_INSTANCE;

    static {
        ExtraMessage items = new ExtraMessage();

        DEFAULT_INSTANCE = items;

        registerDefaultInstance(ExtraMessage.class,  items);
    }

}
