/*
 * Protocol-buffer-style message with two ints, two booleans and two nested config messages, plus a
 * default instance registered when the class loads. The base class reaches it through
 * dynamicMethod by operation code. Code 3 gives schema info, 4 a new empty message, 5 a builder
 * over the default, 6 the default itself, and 7 a parser created once and shared by all callers.
 */
package unnamed;

public final class OptionsMessage2 extends ProtoMessage2 implements ProtoMessageView {

    private static volatile ProtoParser PARSER;

    private int version;

    private int mode;

    private boolean enabled;

    private boolean verbose;

    private ConfigMessage primaryConfig;

    private AuxiliaryConfigMessage secondaryConfig;

    @Override // unnamed.ProtoMessage2
    public final Object dynamicMethod(int method, ProtoMessage2 info) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                // Seven schema objects, with EnumValueVerifier.INSTANCE in third place among them.
                Object[] objects = {"", "", EnumValueVerifier.INSTANCE, "", "", "", ""};
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return new OptionsMessage2();
            case 5:
                return new OptionsMessageBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Lazily creates the parser, guarded by the class lock.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (OptionsMessage2.class) {
                        // Reading again under the lock makes sure only one of two racing threads
                        // builds the parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Any unlisted code, including 2, throws NullPointerException.
                throw null;
        }
    }

    private static final OptionsMessage2 DEFAULT_INSTANCE;

    static {
        OptionsMessage2 message = new OptionsMessage2();
        DEFAULT_INSTANCE = message;
        // Registers the default instance under this class with the base class.
        registerDefaultInstance(OptionsMessage2.class, message);
    }
}
