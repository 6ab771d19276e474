package unnamed;

/**
 * Shared singleton converter whose encode rejects every value.
 */
public final class ProtoSchemaHolderAlt implements Converter {

    public static final ProtoSchemaHolderAlt INSTANCE = new ProtoSchemaHolderAlt();

    static {
        // Runs once at class load, building a description for ValueOption.
        TypeRegistry3.build(TypeRegistry3.describeOne(ValueOption.class, new ArityFactory3(1)));
    }

    @Override
    public final void encode(Object obj, Object argumentHolder) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException.
        if (obj == null) {
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
