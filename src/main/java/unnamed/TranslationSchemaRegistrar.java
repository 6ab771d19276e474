/*
 * Registers a single type schema at class load: an AnnotatedTypeFactory wrapped in one
 * AnnotatedType annotation. validate always throws, whether or not the target is null.
 */
package unnamed;

public final class TranslationSchemaRegistrar implements Converter {

    public static final TranslationSchemaRegistrar INSTANCE = new TranslationSchemaRegistrar();

    static {
        Registry.register(Registry.annotateType(AnnotatedType.class, new AnnotatedTypeFactory(1)));
    }

    @Override
    public final void validate(Object target, Object value) {
        if (target == null) {
            ArgumentHolder holder = (ArgumentHolder) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
