/*
 * Defines an empty message type whose single shared default instance is created and registered
 * when the class loads. dispatch answers numbered requests from the base class, returning the
 * default instance, a fresh instance, a factory or schema information.
 */
package unnamed;

public final class KeyboardConfigProto extends GeneratedMessageBase {

    private static final KeyboardConfigProto DEFAULT_INSTANCE;

    static {
        KeyboardConfigProto defaultInstance = new KeyboardConfigProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(KeyboardConfigProto.class, defaultInstance);
    }

    private IndexedList unknownFields = ObjectArrayList.EMPTY;

    @Override
    public final Object dispatch(int method, GeneratedMessageBase arg2) {
        // Request 1 gives byte 1, 3 a ClassHolder schema, 4 a new instance, 5 a factory and 6 the
        // default instance; 2 and any other value give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objs = {"", KeyboardSection.class};
                return new ClassHolder(DEFAULT_INSTANCE, "", objs);
            case 3:
                return new KeyboardConfigProto();
            case 4:
                return new MessageFactoryB(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
