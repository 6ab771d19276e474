/*
 * Protobuf-style message with a title string and a repeated list of action items, backed by one
 * shared immutable default instance. The static initializer creates that default and registers it
 * with the base class. dynamicMethod answers the runtime's requests, chosen by integer code, for
 * schema info, new instances, builders, the default instance or a lazily built parser.
 */
package unnamed;

public final class ActionsMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private int bitField$0;
    private String title_ = "";
    /**
     * Starts as the shared empty list, so getItemsCount is 0 until items are set.
     */
    private ProtoList items_ = ProtoLists.EMPTY;

    private static final ActionsMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;

    public int getItemsCount() {
        return items_.size();
    }

    public String getTitle() {
        return title_;
    }

    public ProtoList getItemsList() {
        return items_;
    }

    public static ActionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ActionsMessage defaultInstance = new ActionsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefaultInstance(ActionsMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int method, ProtoMessage2 message) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 3:
                Object[] objects = {"", "", "", ActionItem.class};
                return new MessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return new ActionsMessage();
            case 5:
                return new ProtoMessageBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked locking: PARSER is volatile, so a parser stored under the class
                // lock is seen fully built by other threads, and the second null check stops two
                // threads from each storing their own.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (ActionsMessage.class) {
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
