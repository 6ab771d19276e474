/*
 * Registers a nested binding for AnnotatedType when the class loads and exposes one shared
 * instance, whose accept never returns normally.
 */
package unnamed;

public final class TypeRegistrar implements Converter {

    public static final TypeRegistrar INSTANCE = new TypeRegistrar();

    static {
        // Built inside out: InitialBinding(1) is bound to AnnotatedType and wrapped with index 2,
        // then bound again. Indexes 3 and 4 follow the same way, and the outermost binding is
        // registered.
        TypeRegistry3.register(
                TypeRegistry3.bind(AnnotatedType.class,
                        TypeRegistry3.withIndex(
                                TypeRegistry3.bind(AnnotatedType.class,
                                        TypeRegistry3.withIndex(
                                                TypeRegistry3.bind(AnnotatedType.class,
                                                        TypeRegistry3.withIndex(
                                                                TypeRegistry3.bind(AnnotatedType.class, new InitialBinding(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void accept(Object obj, Object key) {
        // For a null obj, key is cast to ArgumentHolder, which throws ClassCastException for
        // another type, and throw null then raises NullPointerException; a non-null obj gets
        // ClassCastException.
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) key;
            throw null;
        }
        throw new ClassCastException();
    }
}
