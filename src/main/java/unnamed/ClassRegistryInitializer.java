/*
 * Holds a shared Converter instance whose static initializer registers a nested chain of
 * AnnotatedType bindings with TypeRegistry3 when the class is first loaded.
 */
package unnamed;

public final class ClassRegistryInitializer
implements Converter {
    public static final ClassRegistryInitializer INSTANCE;

    @Override
    public final void encode(Object object, Object object2) {
        // A non-null first argument throws ClassCastException. Otherwise throw null raises
        // NullPointerException, so encode never returns normally.
        if (object != null) throw new ClassCastException();
        // The cast runs before the null throw, so a non-null object2 that is not an ArgumentHolder
        // raises ClassCastException instead.
        ArgumentHolder argumentHolder = (ArgumentHolder) object2;
        throw null;
    }

    static {
        // INSTANCE is assigned first, so it is already non-null if code run during registration
        // reads it.
        INSTANCE = new ClassRegistryInitializer();
        // The chain is built inside out: the innermost bind pairs AnnotatedType with
        // AnnotatedTypeConverter(1), then indexed wraps each binding with 2, 3 and so on up to 10,
        // each wrapped by another bind, giving ten binds and nine indexed steps before one
        // register call.
        TypeRegistry3.register(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class,
                TypeRegistry3.indexed(TypeRegistry3.bind(AnnotatedType.class, new AnnotatedTypeConverter(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)));
    }
}
