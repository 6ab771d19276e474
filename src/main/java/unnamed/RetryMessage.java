/*
 * A generated-style message with minimum and maximum counts, a first and a last entry and an entry
 * list, whose default instance is registered when the class loads. The base class calls
 * dynamicMethod with a request number to get the initialization flag, schema info, a fresh
 * instance, a builder or the shared default.
 */
package unnamed;

public final class RetryMessage extends GeneratedMessageBase {
    private static final RetryMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private MessageList entries_;
    private UnknownFieldSet3 firstEntry_;
    private UnknownFieldSet3 lastEntry_;
    private int maxCount_;
    private int minCount_;

    static {
        RetryMessage defaultInstance = new RetryMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(RetryMessage.class, defaultInstance);
    }

    public RetryMessage() {
        // Both counts start at -1 rather than 0, and the entries start as shared empty values.
        int i = -1;
        this.minCount_ = i;
        this.maxCount_ = i;
        UnknownFieldSet3 emptyEntry = DefaultInstances.EMPTY;
        this.firstEntry_ = emptyEntry;
        this.entries_ = MessageLists.EMPTY;
        this.lastEntry_ = emptyEntry;
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        Object typeDefaultValue;
        // Requests are shifted by one, so request 1 returns byte 1, 2 returns null, 3 the schema
        // holder, 4 a new message, 5 a builder and 6 the default instance; anything else returns
        // null.
        int i2 = i - 1;
        switch (i2) {
            case 0:
                typeDefaultValue = (byte)1;
                return typeDefaultValue;
            case 1:
                return null;
            case 2:
                return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
            case 3:
                return new RetryMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
