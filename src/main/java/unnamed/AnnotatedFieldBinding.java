/*
 * Singleton Converter for AnnotatedFieldElement. Its static initializer, run once when the class
 * is first initialized, registers with TypeRegistry3 a binding built by nesting bindFieldType
 * calls for that class with field positions 2 and 3 around an ArityFactory2(1).
 */
package unnamed;

public final class AnnotatedFieldBinding implements Converter {
    public static final AnnotatedFieldBinding INSTANCE = new AnnotatedFieldBinding();

    static {
        Class<AnnotatedFieldElement> type1 = AnnotatedFieldElement.class;
        Class<AnnotatedFieldElement> type2 = AnnotatedFieldElement.class;
        TypeRegistry3.register(TypeRegistry3.bindFieldType(AnnotatedFieldElement.class, TypeRegistry3.withFieldPosition(TypeRegistry3.bindFieldType(type2, TypeRegistry3.withFieldPosition(TypeRegistry3.bindFieldType(type1, new ArityFactory2(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object value, Object target) {
        if (value == null) {
            final ArgumentHolder holder = (ArgumentHolder) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
