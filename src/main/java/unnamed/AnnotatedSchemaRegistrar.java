/*
 * Registers a layered converter for AnnotatedType once, when the class is first initialized.
 * INSTANCE is assigned before the static block runs because it appears first.
 */
package unnamed;

public final class AnnotatedSchemaRegistrar implements PairConsumer {
    public static final AnnotatedSchemaRegistrar INSTANCE = new AnnotatedSchemaRegistrar();

    static {
        // Read the nesting inside out: AnnotatedTypeConverter(1) is wrapped for AnnotatedType,
        // tagged with index 2, wrapped again, and so on up to index 7; only the outermost wrapper
        // reaches register.
        TypeRegistry3.register(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                TypeRegistry3.withAnnotatedIndex(TypeRegistry3.wrapAnnotated(AnnotatedType.class,
                        new AnnotatedTypeConverter(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object target, Object sink) {
        if (target == null) {
            SchemaSink checkedSink = (SchemaSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
