package unnamed;

public final class JvmFlagsProperty extends PropertyAccessorBase {
    public static final JvmFlagsProperty jvmFlagsProperty = new JvmFlagsProperty(JvmMetadataExtensions.class, "jvmFlags", "getJvmFlags(Lkotlin/metadata/KmProperty;)I", 1);

    /**
     * Unboxes through Number, so a null value throws NullPointerException and a non-Number value
     * throws ClassCastException.
     */
    @Override
    public final void setJvmFlags(Object receiver, Object value) {
        PropertyMetadata property = (PropertyMetadata) receiver;
        int intValue = ((Number) value).intValue();
        FlowOutput[] properties = JvmMetadataExtensions.properties;
        PropertyExtensions.jvmExtensionOf(property).jvmFlags = intValue;
    }

    @Override
    public final Object get(Object receiver) {
        PropertyMetadata property = (PropertyMetadata) receiver;
        FlowOutput[] properties = JvmMetadataExtensions.properties;
        return Integer.valueOf(PropertyExtensions.jvmExtensionOf(property).jvmFlags);
    }

    public JvmFlagsProperty(Class cls, String name, String signature, int flags) {
        super(cls, name, signature, flags);
    }
}
