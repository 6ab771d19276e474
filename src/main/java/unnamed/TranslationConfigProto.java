/*
 * Defines a message type holding a bit field, a payload object and mode, width and height ints,
 * plus a shared default instance registered at class load. dispatch maps request codes to results:
 * 1 gives byte 1, 3 a ClassHolder describing the fields, 4 a new instance, 5 a factory and 6 the
 * default instance, while any other code gives null.
 */
package unnamed;

public final class TranslationConfigProto extends GeneratedMessageBase {

    private static final TranslationConfigProto DEFAULT_INSTANCE;
    static {
        TranslationConfigProto defaultInstance = new TranslationConfigProto();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(TranslationConfigProto.class, defaultInstance);
    }

    private int bitField0;

    private Object payload;

    private IndexedList unknownFields = ObjectArrayList.EMPTY;

    private int mode = 0;

    private int width;

    private int height;

    @Override
    public final Object dispatch(int arg, GeneratedMessageBase arg2) {
        switch (arg - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Includes the TranslationPayload and ProtoMessage5 classes alongside its string
                // entries.
                Object[] objArray = new Object[]{"", "", "", "", "", TranslationPayload.class, "", ProtoMessage5.class};
                return new ClassHolder(DEFAULT_INSTANCE, "", objArray);
            case 3:
                return new TranslationConfigProto();
            case 4:
                return new MessageFactoryB(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
