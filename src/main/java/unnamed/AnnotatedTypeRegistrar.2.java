/*
 * Registers AnnotatedType with TypeRegistry3 once, when the class is first loaded, and exposes a
 * single shared INSTANCE. The registration is built from the inside out: an AnnotatedTypeFactory
 * is bound to the class and tagged with ordinal 2. That result is bound again and tagged with
 * ordinal 3, then bound a third time, and only the outermost binding is passed to register.
 */
package unnamed;

public final class AnnotatedTypeRegistrar implements Converter {
    public static final AnnotatedTypeRegistrar INSTANCE;

    static {
        AnnotatedTypeRegistrar r = new AnnotatedTypeRegistrar();

        // INSTANCE is assigned before register is called, so it is already non-null when the
        // registry code runs.
        INSTANCE = r;

        Class<AnnotatedType> o = AnnotatedType.class;

        TypeRegistry3.register(
                TypeRegistry3.bindField(AnnotatedType.class,
                        TypeRegistry3.withOrdinal(
                                          TypeRegistry3.bindField(o,
                                                  TypeRegistry3.withOrdinal(
                                                                    TypeRegistry3.bindField(AnnotatedType.class, new AnnotatedTypeFactory(1)),
                                                                    2)),
                                          3)));
    }

    @Override
    public final void convert(Object value, Object convertMapping) {
        ArgumentHolder argumentHolder;
        if (value == null) {
            argumentHolder = (ArgumentHolder) convertMapping;

            throw null;
        }

        throw new ClassCastException();
    }
}
