/*
 * Protocol-buffer-style message with two ints and a header and footer message, plus a default
 * instance registered when the class loads. The base class drives it through dynamicMethod by
 * operation code. Code 3 gives schema info, 4 a new message, 5 a MergedProtoBuilder over the
 * default, 6 the default itself, and 7 a parser built once and then shared.
 */
package unnamed;

public final class ProfileMessage2 extends ProtoMessage2 implements ProtoMessageView {

    private static volatile ProtoParser PARSER;

    private int version;

    private int count;

    private HeaderMessage header;

    private FooterMessage footer;

    @Override // unnamed.ProtoMessage2
    public final Object dynamicMethod(int method, ProtoMessage2 info) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] objects = {"", "", "", ""};
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return new ProfileMessage2();
            case 5:
                return new MergedProtoBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Lazily creates the parser, guarded by the class lock.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProfileMessage2.class) {
                        // Checking again inside the lock means two racing threads build only one
                        // parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Codes outside those listed, 2 among them, throw NullPointerException.
                throw null;
        }
    }

    private static final ProfileMessage2 DEFAULT_INSTANCE;

    static {
        ProfileMessage2 message = new ProfileMessage2();
        DEFAULT_INSTANCE = message;
        // Registers the default instance under this class with the base class.
        registerDefaultInstance(ProfileMessage2.class, message);
    }
}
