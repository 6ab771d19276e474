/*
 * A message type whose single default instance is built and registered when the class loads. The
 * base class then calls dynamicMethod with numbered requests, and each request gets back the
 * default instance, a new instance, a builder, a schema holder or a constant byte.
 */
package unnamed;

public final class StyleMessage extends GeneratedMessageBase {
    private static final StyleMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private int zbd;
    private UnknownFieldSet3 zbe = DefaultInstances.EMPTY;
    private ByteString zbf = ByteString.EMPTY;

    static {
        // Because registration happens in the static initializer, DEFAULT_INSTANCE is set before
        // any dynamicMethod call can return it.
        StyleMessage messageLite = new StyleMessage();
        DEFAULT_INSTANCE = messageLite;
        GeneratedMessageBase.registerDefaultInstance(StyleMessage.class, messageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        // Request codes are shifted down by one, so methodToInvoke 6 lands on case 5 and returns
        // the shared default instance. Codes 0 and 2, and anything above 6, return null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ""};
                StyleMessage instance = DEFAULT_INSTANCE;
                return new ClassHolder(instance, "", objects);
            case 3:
                return new StyleMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
