/*
 * Registers RetentionHint with TypeRegistry3 once, when the class loads, and keeps a single shared
 * INSTANCE. A FieldInfoFactoryC is bound to the class as a mapping and tagged with mapping ordinal
 * 2. That result is bound to the class a second time, and the outer binding is what gets
 * registered.
 */
package unnamed;

public final class RetentionHintFieldRegistrar implements Converter {
    public static final RetentionHintFieldRegistrar INSTANCE;

    static {
        RetentionHintFieldRegistrar r = new RetentionHintFieldRegistrar();

        // INSTANCE is set before register runs, so it is non-null from then on.
        INSTANCE = r;

        Class<RetentionHint> o = RetentionHint.class;

        TypeRegistry3.register(
                TypeRegistry3.bindMapping(RetentionHint.class,
                        TypeRegistry3.withMappingOrdinal(
                                          TypeRegistry3.bindMapping(o, new FieldInfoFactoryC(1)),
                                          2)));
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
