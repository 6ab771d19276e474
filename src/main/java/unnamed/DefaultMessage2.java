/*
 * A generated message type with a repeated field that starts as the shared empty list, an optional
 * unknown-fields submessage and a cached initialization byte. dispatchMethod routes framework
 * requests by a one-based code through nested checks. getUnknownFields substitutes the
 * PrefsSizeMessage default instance when that field is unset.
 */
package unnamed;

public final class DefaultMessage2 extends GeneratedMessageBase {
    private static final DefaultMessage2 DEFAULT_INSTANCE;
    private int bitField;
    private IndexedList fieldsSet = ObjectArrayList.EMPTY;
    private PrefsSizeMessage unknownFields;

    static {
        DefaultMessage2 defaultMessage = new DefaultMessage2();
        DEFAULT_INSTANCE = defaultMessage;
        registerDefaultInstance(DefaultMessage2.class, defaultMessage);
    }

    public static DefaultMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Starts at 2. Code 1 returns this byte and the fallback branch overwrites it with 0 or 1, so
     * 2 means it has never been set.
     */
    private byte memoizedInitialized = 2;

    @Override
    public final Object dispatchMethod(int messageType, GeneratedMessageBase argument) {
        // Code 1 returns the cached byte, 3 a ClassHolder whose entries include
        // ElementMessage.class, 4 a new instance, 5 a WrappedModel and 6 the default. Every other
        // code, including 2, stores 0 for a null argument or 1 otherwise, and then returns null.
        int n = messageType - 1;

        if (n != 0) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 4) {
                        if (n != 5) {
                            if (argument == null) {
                                messageType = 0;
                            } else {
                                messageType = 1;
                            }

                            this.memoizedInitialized = (byte) messageType;
                            return null;
                        }

                        return DEFAULT_INSTANCE;
                    }

                    return new WrappedModel(DEFAULT_INSTANCE);
                }

                return new DefaultMessage2();
            }

            return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{
                "", "", ElementMessage.class, ""});
        }

        return this.memoizedInitialized;
    }

    public final PrefsSizeMessage getUnknownFields() {
        PrefsSizeMessage value = this.unknownFields;
        // Never returns null: an unset field yields the shared default instance.
        return value == null ? PrefsSizeMessage.getDefaultInstance() : value;
    }
}
