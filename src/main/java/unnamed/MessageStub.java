/*
 * Message type whose behavior is selected by an index passed to dispatch, backed by one shared
 * default instance that is registered with the base class at class load.
 */
package unnamed;

public final class MessageStub extends GeneratedMessageBase {
    private static final MessageStub DEFAULT_INSTANCE;
    private Object cachedValue;
    private int flags = 0;

    @Override
    public final Object dispatch(int methodIndex, GeneratedMessageBase other) {
        // The index is shifted down by one before matching. Index 1 gives the byte 1, 3 a
        // ClassHolder built on the default instance, 4 a new instance, 5 a wrapper of the default,
        // and 6 the default itself. Index 2 and any other value give null.
        switch (methodIndex - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", ""};
                MessageStub defaultInstance = DEFAULT_INSTANCE;
                return new ClassHolder(defaultInstance, "", objects);
            case 3:
                return new MessageStub();
            case 4:
                return new WrappedMessage2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        // The default is built and registered once, in the static initializer, before any dispatch
        // can read it.
        MessageStub instance = new MessageStub();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefault(MessageStub.class, instance);
    }
}
