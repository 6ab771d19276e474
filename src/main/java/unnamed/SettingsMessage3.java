/*
 * Protocol-buffer-style message with two ints, a boolean and two nested messages, plus a default
 * instance registered at class load. dynamicMethod answers the base class by operation code. Code
 * 3 gives schema info, 4 a new message, 5 a MergedProtoBuilder over the default, 6 that default,
 * and 7 a lazily created parser shared across threads.
 */
package unnamed;

public final class SettingsMessage3 extends ProtoMessage2 implements ProtoMessageView {

    private static volatile ProtoParser PARSER;

    private int flags;

    private int versionCode;

    private boolean enabled;

    private ConfigMessage primaryConfig;

    private ProfileMessage secondaryConfig;

    @Override // unnamed.ProtoMessage2
    public final Object dynamicMethod(int method, ProtoMessage2 info) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                // Six schema objects, with EnumValueVerifier.INSTANCE in third place.
                Object[] objects = {"", "", EnumValueVerifier.INSTANCE, "", "", ""};
                return new ProtoMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return new SettingsMessage3();
            case 5:
                return new MergedProtoBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Lazily creates the parser, guarded by the class lock.
                ProtoParser parser = PARSER;
                if (parser == null) {
                    synchronized (SettingsMessage3.class) {
                        // Re-reading under the class lock stops racing threads from building two
                        // parsers.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultProtoParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Any other code, such as 2, throws NullPointerException.
                throw null;
        }
    }

    private static final SettingsMessage3 DEFAULT_INSTANCE;

    static {
        SettingsMessage3 settings = new SettingsMessage3();
        DEFAULT_INSTANCE = settings;
        // Registers the default instance under this class with the base class.
        registerDefaultInstance(SettingsMessage3.class, settings);
    }
}
