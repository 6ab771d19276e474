package unnamed;

public final class ObjectCastCheckA implements ValueEncoder {
    public static final ObjectCastCheckA INSTANCE = new ObjectCastCheckA();

    static {
        TypeRegistry3.register(TypeRegistry3.bindType(FieldTag.class, TypeRegistry3.withTag(TypeRegistry3.bindType(FieldTag.class, new ConfigFactory(1)), 2)));
    }

    @Override
    public final void encode(Object value, Object context) {
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
