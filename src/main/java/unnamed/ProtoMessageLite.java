/*
 * A lite protobuf message with the string fields name and value, driven through dispatch, which
 * answers the runtime's numbered requests. A default instance is created and registered when the
 * class loads. A parser over that instance is created on the first request for it and reused after
 * that.
 */
package unnamed;

public final class ProtoMessageLite extends ProtoMessage2 implements ProtoMessageOrBuilder {

    private int bitField;
    private String name = "";
    private String value = "";

    private static final ProtoMessageLite DEFAULT_INSTANCE;

    @Override
    public final Object dispatch(int i, ProtoMessage2 protoMessage) {
        // i selects the request: 1 returns (byte) 1, 3 returns message info built from the default
        // instance, 4 a new empty message, 5 a SimpleProtoInfo, 6 the default instance and 7 the
        // parser.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            if (i2 != 6) {
                                throw null;
                            }
                            // Lazily created parser, double-checked
                            MessageParser parser = PARSER;
                            if (parser == null) {
                                synchronized (ProtoMessageLite.class) {
                                    // The re-read under the lock, together with the volatile
                                    // field, lets only the first thread build the parser; other
                                    // threads see the one already published.
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new LazyMessageParser(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                                return parser;
                            } else {
                                return parser;
                            }
                        } else {
                            return DEFAULT_INSTANCE;
                        }
                    } else {
                        return new SimpleProtoInfo(DEFAULT_INSTANCE);
                    }
                } else {
                    return new ProtoMessageLite();
                }
            } else {
                Object[] objArr = {"", "", ""};
                ProtoMessageLite protoMessageLite = DEFAULT_INSTANCE;
                return new RawMessageInfo(protoMessageLite, "", objArr);
            }
        } else {
            return (byte) 1;
        }
    }

    static {
        ProtoMessageLite protoMessageLite = new ProtoMessageLite();
        DEFAULT_INSTANCE = protoMessageLite;
        ProtoMessage2.registerDefaultInstance(ProtoMessageLite.class, protoMessageLite);
    }

    private static volatile MessageParser PARSER;

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
