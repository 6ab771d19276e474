/*
 * Message type with a oneof-style case and value pair and a float field. A dynamicMethod
 * dispatcher serves the flag, schema, new instance, builder and default instance.
 */
package unnamed;

public final class FloatProto extends GeneratedMessageBase {
    private static final FloatProto DEFAULT_INSTANCE = new FloatProto();
    /**
     * A valueCase of 0 means no oneof member is set.
     */
    private int valueCase = 0;
    private Object value;
    private float floatValue;
    static {
        GeneratedMessageBase.registerDefaultInstance(FloatProto.class, DEFAULT_INSTANCE);
    }
    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase arg) {
        // Shifted by one, so i 6 returns DEFAULT_INSTANCE. Every unlisted selector, including any
        // parser request, returns null rather than throwing.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new SchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new FloatProto();
            case 4:
                return new FloatBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
