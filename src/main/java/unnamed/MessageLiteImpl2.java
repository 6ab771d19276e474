/*
 * Message type whose single dispatch method, selected by n, returns its initialization flag,
 * schema info, a fresh instance, a builder or the shared default instance registered in the class
 * initializer.
 */
package unnamed;

public final class MessageLiteImpl2 extends GeneratedMessageBase {
    private int zbd;
    private float zbe;
    private int zbf;
    private byte memoizedIsInitialized;
    private static final MessageLiteImpl2 DEFAULT_INSTANCE;

    public MessageLiteImpl2() {
        // Starts at 2; dispatch's default branch (n == 2 or any unlisted n) replaces it with 1
        // when given a non-null argument, else 0.
        this.memoizedIsInitialized = 2;
    }

    @Override
    public final Object dispatch(final int n, final GeneratedMessageBase generatedMessageBase) {
        // Cases are n minus one, so n == 1 reads the flag and n == 6 returns DEFAULT_INSTANCE.
        switch (n - 1) {
            case 0: {
                return this.memoizedIsInitialized;
            }
            case 4: {
                return new MessageBuilder(MessageLiteImpl2.DEFAULT_INSTANCE);
            }
            case 3: {
                return new MessageLiteImpl2();
            }
            case 5: {
                return MessageLiteImpl2.DEFAULT_INSTANCE;
            }
            case 2: {
                final Object[] array = {"", "", ""};
                final MessageLiteImpl2 defaultInstance = MessageLiteImpl2.DEFAULT_INSTANCE;
                return new RawMessageInfo2(defaultInstance, "", array);
            }
            default: {
                this.memoizedIsInitialized = (byte) (generatedMessageBase == null ? 0 : 1);
                return null;
            }
        }
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(MessageLiteImpl2.class, DEFAULT_INSTANCE = new MessageLiteImpl2());
    }
}
