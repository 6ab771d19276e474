/*
 * Converter whose apply never returns normally: with a null entity it casts the second argument to
 * EncodingContext and then throws a NullPointerException, and otherwise it throws a
 * ClassCastException. Loading the class registers with TypeRegistry3 a five-deep nested chain of
 * AnnotatedType entries, starting from TagValue 1 and tagged 2 through 5.
 */
package unnamed;

public final class AnnotatedTypeConverter implements Converter {
    @Override
    public final void apply(Object entity, Object field) {
        if (entity == null) {
            // The cast rejects a context of the wrong type before failing.
            EncodingContext context = (EncodingContext) field;
            throw null;
        }
        throw new ClassCastException();
    }

    public static final AnnotatedTypeConverter INSTANCE = new AnnotatedTypeConverter();

    static {
        TypeRegistry3.register(TypeRegistry3.entry(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.entry(AnnotatedType.class,
                        TypeRegistry3.tag(TypeRegistry3.entry(AnnotatedType.class,
                                TypeRegistry3.tag(TypeRegistry3.entry(AnnotatedType.class,
                                        TypeRegistry3.tag(TypeRegistry3.entry(AnnotatedType.class, new TagValue(1)), 2)), 3)), 4)), 5)));
    }
}
