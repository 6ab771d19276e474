/*
 * A protocol-buffer style message whose static setters write a field and set that field's presence
 * bit in bitField0_. Builders and the parser all start from one registered default instance.
 * handleMethod is the single dispatch point through which the message runtime asks for the parser,
 * the default instance, a builder, a new instance or the schema info.
 */
package unnamed;

public final class ItemMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static volatile MessageParser PARSER;
    private static final ItemMessage DEFAULT_INSTANCE = new ItemMessage();
    /**
     * Presence bits set by the setters here: name 0x1, level 0x2, description 0x4, count 0x8,
     * visible 0x20, timestamp 0x40, preview block 0x80, topBar 0x100. No setter here sets 0x10.
     */
    private int bitField0_;
    private int mode_;
    private String name_ = "";
    private String description_ = "";
    private String previewBlock_ = "";
    private int level_;
    private int count_;
    private boolean visible_;
    private long timestamp_;
    private boolean topBar;

    static {
        ProtoMessage2.registerDefaultInstance(ItemMessage.class, ItemMessage.DEFAULT_INSTANCE);
    }

    public static void setDescription(final ItemMessage itemMessage, final String description_) {
        // getClass() rejects a null string with NullPointerException before any state changes, so
        // the bit is never set for a null.
        description_.getClass();
        itemMessage.bitField0_ |= 0x4;
        itemMessage.description_ = description_;
    }

    public static void setUrl(final ItemMessage itemMessage, final String previewBlock_) {
        previewBlock_.getClass();
        itemMessage.bitField0_ |= 0x80;
        itemMessage.previewBlock_ = previewBlock_;
    }

    public static ItemMessageBuilder newBuilder() {
        return (ItemMessageBuilder)ItemMessage.DEFAULT_INSTANCE.createBuilder();
    }

    public static void setTimestamp(final ItemMessage itemMessage, final long timestamp_) {
        itemMessage.bitField0_ |= 0x40;
        itemMessage.timestamp_ = timestamp_;
    }

    public static void setCount(final ItemMessage itemMessage, final int count_) {
        itemMessage.bitField0_ |= 0x8;
        itemMessage.count_ = count_;
    }

    public static void setLabel(final ItemMessage itemMessage, final String name_) {
        name_.getClass();
        itemMessage.bitField0_ |= 0x1;
        itemMessage.name_ = name_;
    }

    public static void setLevel(final ItemMessage itemMessage, final int level_) {
        itemMessage.bitField0_ |= 0x2;
        itemMessage.level_ = level_;
    }

    /**
     * Clearing still marks the field as present, so false is recorded as an explicit value rather
     * than absence.
     */
    public static void clearVisible(final ItemMessage itemMessage) {
        itemMessage.bitField0_ |= 0x20;
        itemMessage.visible_ = false;
    }

    public static void clearEnabled(final ItemMessage itemMessage) {
        itemMessage.bitField0_ |= 0x100;
        itemMessage.topBar = false;
    }

    @Override
    public final Object handleMethod(final int n, final ProtoMessage2 protoMessage2) {
        // Requests are numbered from 1, so case k answers request k+1. Request 7 is the parser, 6
        // the default instance, 5 a builder, 4 a fresh instance, 3 the schema info and 1 a byte of
        // 1. Any unlisted request throws.
        switch (n - 1) {
            default: {
                throw null;
            }
            case 6: {
                MessageParser parser = ItemMessage.PARSER;
                if (parser == null) {
                    // This is double-checked locking: PARSER is volatile, so a parser published by
                    // one thread is seen whole by others, and at most one is stored.
                    synchronized (ItemMessage.class) {
                        parser = ItemMessage.PARSER;
                        if (parser == null) {
                            parser = new InstanceParser(ItemMessage.DEFAULT_INSTANCE);
                            ItemMessage.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case 5: {
                return ItemMessage.DEFAULT_INSTANCE;
            }
            case 4: {
                return new ItemMessageBuilder(ItemMessage.DEFAULT_INSTANCE);
            }
            case 3: {
                return new ItemMessage();
            }
            case 2: {
                return new mx4(ItemMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", "" });
            }
            case 0: {
                return (byte)1;
            }
        }
    }
}
