/*
 * Singleton Converter whose static initializer registers FieldReferenceValidationStrategy2 with
 * TypeRegistry3 once, when the class is loaded.
 */
package unnamed;

public final class ClassMapBinder implements Converter {
    public static final ClassMapBinder INSTANCE = new ClassMapBinder();

    static {
        Class<FieldReferenceValidationStrategy2> first = FieldReferenceValidationStrategy2.class;
        Class<FieldReferenceValidationStrategy2> second = FieldReferenceValidationStrategy2.class;
        Class<FieldReferenceValidationStrategy2> third = FieldReferenceValidationStrategy2.class;
        Class<FieldReferenceValidationStrategy2> fourth = FieldReferenceValidationStrategy2.class;
        Class<FieldReferenceValidationStrategy2> fifth = FieldReferenceValidationStrategy2.class;
        // The entry is built inside out. InitialEntry(1) is attached to the type, then each
        // withIndex call tags the result with the next index, 2 through 6, before the next attach.
        // The sixth attach produces the value that install receives.
        TypeRegistry3.install(TypeRegistry3.attach(FieldReferenceValidationStrategy2.class,
                TypeRegistry3.withIndex(TypeRegistry3.attach(fifth,
                TypeRegistry3.withIndex(TypeRegistry3.attach(fourth,
                TypeRegistry3.withIndex(TypeRegistry3.attach(third,
                TypeRegistry3.withIndex(TypeRegistry3.attach(second,
                TypeRegistry3.withIndex(TypeRegistry3.attach(first, new InitialEntry(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void convert(Object value, Object context) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
