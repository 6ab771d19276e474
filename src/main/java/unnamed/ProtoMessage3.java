/*
 * A generated message holding one list field, empty at first, whose element type the message info
 * names as ListEntryMessage; dynamicMethod answers the message base's numbered requests, including
 * one for a lazily built shared parser.
 */
package unnamed;

public final class ProtoMessage3 extends GeneratedMessageBase implements ProtoMessageOrBuilder {
    private static final ProtoMessage3 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private ProtoList fields_ = ArrayProtoList.EMPTY;

    static {
        ProtoMessage3 defaultInstance = new ProtoMessage3();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage3.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase other) {
        // Requests are numbered from 1: method 1 returns 1 as a byte, 3 message info, 4 a new
        // message, 5 a builder, 6 the default and 7 the parser; 2 and any other number reach throw
        // null and get NullPointerException.
        switch(method - 1) {
            case 0:
                return (byte)1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ListEntryMessage.class});
            case 3:
                return new ProtoMessage3();
            case 4:
                return new ProtoMessage3Builder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile read skips the lock once a parser exists,
                // and the second read under the class lock keeps two threads from each creating a
                // parser.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized(ProtoMessage3.class) {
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
