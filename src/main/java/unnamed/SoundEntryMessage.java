/*
 * Defines a message with one nested ItemSettings value, settings_, and presence bits in
 * bitField0_, and answers ProtoMessage2's generic requests in dynamicMethod. The static block
 * creates the single default instance and hands it to ProtoMessage2.m when the class loads.
 */
package unnamed;

public final class SoundEntryMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final SoundEntryMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0_;
    private ItemSettings settings_;

    static {
        SoundEntryMessage soundEntryMessage = new SoundEntryMessage();
        DEFAULT_INSTANCE = soundEntryMessage;
        ProtoMessage2.m(SoundEntryMessage.class, soundEntryMessage);
    }

    @Override
    public final Object dynamicMethod(int i, ProtoMessage2 protoMessage2) {
        // With i of 1 the byte 1 comes back; 3 to 7 yield the info, a new instance, a builder, the
        // default and the parser.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new SoundEntryMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    // The volatile PARSER is checked again under the class lock, so concurrent
                    // first calls create only one parser.
                    synchronized (SoundEntryMessage.class) {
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
}
