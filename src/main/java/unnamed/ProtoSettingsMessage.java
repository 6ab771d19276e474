/*
 * The default instance is created and registered with ProtoMessage2 at class load. dispatch
 * answers numbered runtime requests with that default, new instances, a WrapperMessage builder, a
 * RawMessageInfo whose object array carries EnumVerifiers.SETTINGS_VERIFIER, or a parser built on
 * first use. Apart from the entries list, which starts as the shared EmptyList.EMPTY, and the
 * title, which starts as an empty string, fields start at Java defaults.
 */
package unnamed;

public final class ProtoSettingsMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ProtoSettingsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private ServiceProto protoParserHolder;
    private RepeatedListField entries_ = EmptyList.EMPTY;
    private String title_ = "";
    private int version_;
    private long updatedAt_;
    private ItemsMessage itemsHolder;
    private LabelMessage labelHolder;
    private GroupMessage groupHolder;
    private SettingsMessage settingsHolder;
    private DetailMessage detailHolder;
    private SettingsMessage2 flagHolder;

    static {
        ProtoSettingsMessage defaultInstance = new ProtoSettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefault(ProtoSettingsMessage.class, defaultInstance);
    }

    // Answers the message runtime's numbered requests
    @Override
    public final Object dispatch(int method, ProtoMessage2 message) {
        // The switch is on method - 1. Method 1 returns byte 1, method 3 the info, method 4 a new
        // message, method 5 the builder, method 6 the default and method 7 the parser. Method 2
        // and any other value throw NullPointerException.
        switch ((method - 1)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", EnumVerifiers.SETTINGS_VERIFIER, "", "", "", "", "", "", "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ProtoSettingsMessage();
            case 4:
                // Here the builder type is WrapperMessage, seeded with the default instance.
                return new WrapperMessage(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked creation: the unlocked volatile read is the fast path, and the
                // locked re-read keeps two racing threads from each storing a different parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoSettingsMessage.class) {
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
