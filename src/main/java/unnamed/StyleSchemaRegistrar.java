/*
 * Loading the class registers a nested AnnotatedType description, built from a TypeTagFactory,
 * with TypeRegistry3. The shared INSTANCE acts as a Converter whose convert throws for every
 * input.
 */
package unnamed;

public final class StyleSchemaRegistrar implements Converter {
    public static final StyleSchemaRegistrar INSTANCE = new StyleSchemaRegistrar();

    static {
        TypeRegistry3.register(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, TypeRegistry3.wrapAnnotatedTag(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, TypeRegistry3.wrapAnnotatedTag(TypeRegistry3.wrapAnnotatedType(AnnotatedType.class, new TypeTagFactory(3)), 4)), 5)));
    }

    @Override
    public final void convert(Object value, Object target) {
        if (value == null) {
            // A target that is not an ArgumentHolder fails this cast with a ClassCastException
            // before the throw is reached.
            ArgumentHolder holder = (ArgumentHolder) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
