/*
 * Singleton Converter. Its static block builds a descriptor from four nested ProtoFieldIndex
 * properties indexed 1 to 4, and discards the result.
 */
package unnamed;

public final class ObjectEncoder implements Converter {

    public static final ObjectEncoder INSTANCE = new ObjectEncoder();

    static {
        ProtoDescriptorSupport.descriptor(ProtoDescriptorSupport.indexProperty(ProtoFieldIndex.class,
                ProtoDescriptorSupport.indexed(ProtoDescriptorSupport.indexProperty(ProtoFieldIndex.class,
                        ProtoDescriptorSupport.indexed(ProtoDescriptorSupport.indexProperty(ProtoFieldIndex.class,
                                ProtoDescriptorSupport.indexed(ProtoDescriptorSupport.indexProperty(ProtoFieldIndex.class,
                                        new ProtoFieldIndexValue(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // The context cast runs first. A null value then gets NullPointerException from throw
        // null, and any other value gets ClassCastException, so encode never completes normally.
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
