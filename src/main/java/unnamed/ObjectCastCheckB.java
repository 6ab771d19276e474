package unnamed;

public final class ObjectCastCheckB implements ValueEncoder {
    public static final ObjectCastCheckB INSTANCE = new ObjectCastCheckB();

    static {
        TypeRegistry3.register(TypeRegistry3.bindField(Field.class, TypeRegistry3.withIndex(TypeRegistry3.bindField(Field.class, TypeRegistry3.withIndex(TypeRegistry3.bindField(Field.class, TypeRegistry3.withIndex(TypeRegistry3.bindField(Field.class, new FieldInfoFactoryC(1)), 2)), 3)), 4)));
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
