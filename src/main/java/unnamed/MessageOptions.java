/*
 * A message type built on GeneratedMessageBase. The static block creates one shared default
 * instance and registers it with the base class. Dispatch answers the base class's numbered
 * requests, returning the init state, a schema description, a fresh instance, a builder or the
 * default.
 */
package unnamed;

public final class MessageOptions extends GeneratedMessageBase {
    private static final MessageOptions DEFAULT_INSTANCE;
    private int bitFlags;
    private FieldMetadata config;
    /**
     * Starts at 2 until dispatch sets it to 0 or 1.
     */
    private byte initState = 2;
    private ItemList items = EmptyLists.EMPTY_LIST;
    private float scale;

    static {
        MessageOptions messageOptions = new MessageOptions();
        DEFAULT_INSTANCE = messageOptions;
        GeneratedMessageBase.registerDefaultInstance(MessageOptions.class, messageOptions);
    }

    @Override
    public final Object dispatch(int method, GeneratedMessageBase arg1) {
        switch (method - 1) {
            case 0:
                return this.initState;
            case 2:
                RawMessageInfo2 rawMessageInfo2 = new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
                return rawMessageInfo2;
            case 3:
                return new MessageOptions();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
        // Method codes not matched above, such as 2, fall through to here: initState becomes 1 for
        // a non-null arg1 and 0 for null.
        this.initState = arg1 == null ? (byte) 0 : (byte) 1;
        return null;
    }
}
