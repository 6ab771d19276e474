/*
 * A generated-style message holding a zone list that starts as the shared empty list, with its
 * default instance registered when the class loads. The base class calls dynamicMethod with a
 * request number to get the initialization flag, schema info, a fresh instance, a builder or the
 * shared default.
 */
package unnamed;

public final class ZoneMessage extends GeneratedMessageBase {
    private static final ZoneMessage DEFAULT_INSTANCE;
    private IndexedList zone_ = ObjectArrayList.EMPTY;

    static {
        ZoneMessage defaultInstance = new ZoneMessage();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ZoneMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        Object typeDefaultValue;
        int i2 = i - 1;
        // Requests are shifted by one, so request 1 returns byte 1, 2 null, 3 the schema holder, 4
        // a new message, 5 a ZoneMessageBuilder and 6 the default instance; anything else returns
        // null.
        switch (i2) {
            case 0:
                typeDefaultValue = (byte)1;
                return typeDefaultValue;
            case 1:
                return null;
            case 2:
                return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{"", ZoneRecordPlaceholder.class});
            case 3:
                return new ZoneMessage();
            case 4:
                return new ZoneMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
