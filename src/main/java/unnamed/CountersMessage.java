/*
 * A message type holding seven int counters. The base class works it through dispatchImpl, which
 * maps an int operation code to an object: the initialized flag, schema info, a fresh instance, a
 * builder, the shared default instance or a parser created on first use. The static block builds
 * the single default instance and registers it under this class, so lookups by class can reach it.
 */
package unnamed;

public final class CountersMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final CountersMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int hits_;
    private int misses_;
    private int errors_;
    private int retries_;
    private int peak_;
    private int window_;
    private int ratio_;

    @Override
    public final Object dispatchImpl(int i, ProtoMessage2 message) {
        // Codes are shifted down by one, so code 1 reaches case 0 and code 7 reaches case 6. Case
        // 1 has no branch, so code 2 falls to the default, as does any code past 7.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", EnumValidator.KIND_8, "", EnumValidator.KIND_9, "", "", "", ""});
            case 3:
                return new CountersMessage();
            case 4:
                return new CountersBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking. PARSER is volatile, so a thread that reads it as
                // non-null also sees a fully built parser. The second read inside the lock stops
                // two racing threads from each creating a parser.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (CountersMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            default:
                throw null;
        }
    }

    static {
        // The default instance is set here, at class initialization, because the branches that
        // return DEFAULT_INSTANCE or pass it to builders and parsers rely on it being non-null.
        CountersMessage countersMessage = new CountersMessage();
        DEFAULT_INSTANCE = countersMessage;
        ProtoMessage2.registerDefaultInstance(CountersMessage.class, countersMessage);
    }
}
