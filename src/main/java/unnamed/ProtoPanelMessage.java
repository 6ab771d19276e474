/*
 * The default instance is created and registered with ProtoMessage2 at class load. dispatch
 * answers numbered runtime requests with that default, new instances, a PanelMessageBuilder, a
 * RawMessageInfo whose object array includes EnumVerifiers.PANEL_VERIFIER, or a parser created on
 * first use.
 */
package unnamed;

public final class ProtoPanelMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ProtoPanelMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private int count_;
    private PanelStateMessage panelState_;

    static {
        ProtoPanelMessage defaultInstance = new ProtoPanelMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefault(ProtoPanelMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests
    @Override
    public final Object dispatch(int method, ProtoMessage2 message) {
        // The switch is on method - 1. Method 1 returns byte 1, method 3 the info, method 4 a new
        // message, method 5 a builder, method 6 the default and method 7 the parser. Method 2 and
        // any unlisted value throw NullPointerException.
        switch ((method - 1)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", "", EnumVerifiers.PANEL_VERIFIER};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoPanelMessage();
            case 4:
                return new PanelMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The volatile read avoids locking after the first creation. Re-reading under the
                // class lock means that concurrent first callers all get the same parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoPanelMessage.class) {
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
