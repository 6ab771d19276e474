/*
 * Message type with one string field, whose static initializer creates and registers a shared
 * default instance used by dynamicMethod.
 */
package unnamed;

public final class StringValueMessage extends GeneratedMessageBase {
    private static final StringValueMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String value = "";

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase other) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", ""};
                return new ClassHolder(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new StringValueMessage();
            case 4:
                return new MessageFactory(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        StringValueMessage instance = new StringValueMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(StringValueMessage.class, DEFAULT_INSTANCE);
    }
}
