/*
 * Singleton Converter whose class initializer makes the same nested AnnotatedType registration as
 * NestedTypeAdapter: three typeField levels at depths 2 and 3 around AnnotatedTypeConverter(1).
 */
package unnamed;

public final class NestedTypeAdapterB implements Converter {
    public static final NestedTypeAdapterB INSTANCE = new NestedTypeAdapterB();

    static {
        Class<AnnotatedType> type = AnnotatedType.class;
        Class<AnnotatedType> type2 = AnnotatedType.class;
        TypeRegistry3.register(TypeRegistry3.typeField(AnnotatedType.class, TypeRegistry3.atDepth(TypeRegistry3.typeField(type2, TypeRegistry3.atDepth(TypeRegistry3.typeField(type, new AnnotatedTypeConverter(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object argumentHolder) {
        // handle never completes normally: a null value ends in NullPointerException and any other
        // value in ClassCastException.
        if (value == null) {
            ArgumentHolder result = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
