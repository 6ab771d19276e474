/*
 * Holds a PrimaryConfig, an ExtraConfig and a long timestamp, with one shared default instance
 * created in the static initializer. The static setters write a field on the given message and set
 * that field's presence bit in bitField0_. q answers numbered requests with the default instance,
 * a new instance, a builder or a parser that is created once on first request.
 */
package unnamed;

/**
 * Message holding two nested message fields and a long field.
 */
public final class ConfigMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    /**
     * Presence bits: 1 for primary, 2 for extra, 4 for timestamp; after setPrimary and
     * setTimestamp the value is 5.
     */
    private int bitField0_;
    private PrimaryConfig primary_;
    private ExtraConfig extra_;
    private long timestamp_;

    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.m(ConfigMessage.class, defaultInstance);
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.f();
    }

    public static void setTimestamp(ConfigMessage msg, long timestamp) {
        msg.bitField0_ |= 4;
        msg.timestamp_ = timestamp;
    }

    public static void setPrimary(ConfigMessage msg, PrimaryConfig value) {
        msg.primary_ = value;
        msg.bitField0_ |= 1;
    }

    public static void setExtra(ConfigMessage msg, ExtraConfig value) {
        msg.extra_ = value;
        msg.bitField0_ |= 2;
    }

    @Override
    public final Object q(int op, ProtoMessage2 arg) {
        // Requests are numbered from 1, so op 1 gives the byte 1 and op 7 the parser; op 2 and any
        // op outside 1 to 7 reach throw null, which raises a NullPointerException.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new mx4(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser p = PARSER;
                // Double-checked locking: the volatile field lets later calls skip the lock, and
                // the second read under the lock keeps two threads from each creating a parser.
                if (p == null) {
                    synchronized (ConfigMessage.class) {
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
