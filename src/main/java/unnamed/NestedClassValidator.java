/*
 * Singleton Converter that registers an AnnotatedType binding nested four levels deep when the
 * class is loaded; validate always throws.
 */
package unnamed;

public final class NestedClassValidator implements Converter {
    public static final NestedClassValidator INSTANCE = new NestedClassValidator();

    static {
        // Starts from AnnotatedTypeConverter(1), then alternately binds to AnnotatedType and nests
        // at levels 2, 3 and 4 before registering the result.
        TypeRegistry3.register(TypeRegistry3.bindAnnotated(AnnotatedType.class, TypeRegistry3.nestAnnotated(TypeRegistry3.bindAnnotated(AnnotatedType.class, TypeRegistry3.nestAnnotated(TypeRegistry3.bindAnnotated(AnnotatedType.class, TypeRegistry3.nestAnnotated(TypeRegistry3.bindAnnotated(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)), 4)));
    }

    // Never completes normally.
    @Override
    public final void validate(Object receiver, Object data) {
        if (receiver == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) data;
            throw null;
        }
        throw new ClassCastException();
    }
}
