/*
 * A singleton converter whose static initializer registers one converter built from seven nested
 * calls. TagConverter(1) is passed to TypeRegistry3.annotate with AnnotatedType, then tagged 2,
 * and each layer is annotated and tagged again up to 7 before registering. Its convert method
 * never returns normally.
 */
package unnamed;

public final class ClassMapInitializer implements Converter {
    public static final ClassMapInitializer INSTANCE = new ClassMapInitializer();

    static {
        // The innermost call runs first, so the tags are applied in the order 2, 3, 4, 5, 6 and
        // then 7, and only the outermost annotate result reaches register.
        TypeRegistry3.register(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class,
                TypeRegistry3.tag(TypeRegistry3.annotate(AnnotatedType.class, new TagConverter(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override // unnamed.Converter
    public final void convert(Object type, Object builder) {
        // A null type casts builder to ArgumentHolder and then throws a NullPointerException, and
        // a non-null type throws ClassCastException, so no call completes.
        if (type == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) builder;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
