/*
 * Holds an int mode, a FontSettings, a boolean flag and a ColorScheme, with one default instance
 * created in the static initializer. q answers requests numbered 1 to 7 with a byte, field data, a
 * new instance, a ProtoDefaultHolder, the default instance or a parser created once on first
 * request.
 */
package unnamed;

/**
 * Message holding an int, two nested message fields and a boolean field.
 */
public final class SettingsMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final SettingsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private int mode_;
    private FontSettings font_;
    private boolean someFlag_;
    private ColorScheme colors_;

    static {
        SettingsMessage defaultInstance = new SettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.m(SettingsMessage.class, defaultInstance);
    }

    @Override
    public final Object q(int op, ProtoMessage2 arg) {
        // Op 2 and any op outside 1 to 7 fall through to throw null, which raises a
        // NullPointerException.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new mx4(DEFAULT_INSTANCE, "", new Object[]{"", "", ProtoFieldType.b, "", "", ""});
            case 3:
                return new SettingsMessage();
            case 4:
                return new ProtoDefaultHolder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser p = PARSER;
                // The volatile PARSER and the second read inside the lock mean that concurrent
                // calls create at most one parser.
                if (p == null) {
                    synchronized (SettingsMessage.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = p;
                        }
                    }
                }
                return p;
        }
        throw null;
    }
}
