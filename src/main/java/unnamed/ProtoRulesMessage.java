/*
 * The default instance is created and registered with ProtoMessage2 at class load. dispatch
 * answers numbered runtime requests with that default, new instances, a ProtoMessageBuilder, a
 * RawMessageInfo whose object array names RuleMessage.class, or a lazily created parser. The three
 * message fields start null and the two list fields start as shared empty lists.
 */
package unnamed;

public final class ProtoRulesMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ProtoRulesMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private ConfigProto4 configHolder;
    private RootMessage protoRootHolder;
    private SearchMessage searchHolder;
    /**
     * Both list fields begin as shared EMPTY instances, so a new message holds no entries without
     * allocating its own lists.
     */
    private ObjectListField groupsMutator = EmptyObjectList.EMPTY;
    private PrimitiveListField markedDisplay = EmptyPrimitiveList.EMPTY;

    static {
        ProtoRulesMessage defaultInstance = new ProtoRulesMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefault(ProtoRulesMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests
    @Override
    public final Object dispatch(int method, ProtoMessage2 message) {
        // The switch is on method - 1. Method 1 returns byte 1, method 3 the info, method 4 a new
        // message, method 5 a builder, method 6 the default and method 7 the parser. Method 2 and
        // others throw NullPointerException.
        switch ((method - 1)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", "", "", "", RuleMessage.class, ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoRulesMessage();
            case 4:
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // PARSER is read once without the lock, then again inside synchronized, so only
                // the first thread to find it null under the lock constructs the
                // LazyMessageParser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoRulesMessage.class) {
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
