/*
 * Singleton Converter. Its static block builds a descriptor from three nested ProtoFieldTag
 * properties tagged 1, 2 and 3, and discards the result.
 */
package unnamed;

public final class FieldEncoder implements Converter {
    public static final FieldEncoder INSTANCE = new FieldEncoder();

    static {
        ProtoDescriptorSupport.descriptor(ProtoDescriptorSupport.property(ProtoFieldTag.class,
                ProtoDescriptorSupport.tagged(ProtoDescriptorSupport.property(ProtoFieldTag.class,
                        ProtoDescriptorSupport.tagged(ProtoDescriptorSupport.property(ProtoFieldTag.class,
                                new ProtoFieldTagValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // The context cast runs first. throw null then raises NullPointerException, and any
        // non-null value gets ClassCastException, so encode never completes normally.
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }

}
