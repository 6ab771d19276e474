/*
 * A message type whose single default instance is built and registered when the class loads. The
 * base class then calls dynamicMethod with numbered requests, and each request gets back the
 * default instance, a new instance, a builder, a schema holder or a constant byte.
 */
package unnamed;

public final class AudioMessage extends GeneratedMessageBase {
    private static final AudioMessage DEFAULT_INSTANCE;
    // Field names are resolved reflectively by the message schema.
    private Object zbe;
    private int zbd = 0;
    private IndexedList zbf = ObjectArrayList.EMPTY;

    static {
        // Because registration happens in the static initializer, DEFAULT_INSTANCE is set before
        // any dynamicMethod call can return it.
        AudioMessage messageLite = new AudioMessage();
        DEFAULT_INSTANCE = messageLite;
        GeneratedMessageBase.registerDefaultInstance(AudioMessage.class, messageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        // Request codes are shifted down by one, so methodToInvoke 4 lands on case 3 and returns a
        // new empty message. Code 2, 0 and anything above 6 fall through to default and return
        // null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ProtoByteValue.class, "", AudioMessage.class};
                AudioMessage instance = DEFAULT_INSTANCE;
                return new ClassHolder(instance, "", objects);
            case 3:
                return new AudioMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
