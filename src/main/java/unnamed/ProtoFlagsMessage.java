/*
 * Message class that answers numbered requests in dispatchMethod. Method 1 returns
 * memoizedInitialized, 3 a ClassHolder for the default instance, 4 a new instance, 5 a
 * MessageFactoryA and 6 the shared default.
 */
package unnamed;

public final class ProtoFlagsMessage extends ProtoMessageBase {
    private static final ProtoFlagsMessage DEFAULT_INSTANCE = new ProtoFlagsMessage();

    private int bitField0;
    /**
     * Starts at 2. Any other method number, including 2, sets it to 1 for a non-null arg or 0 for
     * null, and returns null.
     */
    private byte memoizedInitialized = 2;
    private boolean enabled = true;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoFlagsMessage.class, DEFAULT_INSTANCE);
    }


    @Override
    public final Object dispatchMethod(int method, GeneratedMessageBase arg) {
        return switch (method - 1) {
            case 0 -> memoizedInitialized;
            case 2 -> new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{
                    "", ""
            });
            case 3 -> new ProtoFlagsMessage();
            case 4 -> new MessageFactoryA(DEFAULT_INSTANCE);
            case 5 -> DEFAULT_INSTANCE;
            default -> {
                memoizedInitialized = arg == null ? (byte) 0 : (byte) 1;
                yield null;
            }
        };
    }
}
