/*
 * Registers AnnotatedTypeInfo with a TypeInfoFactory(1) in TypeRegistry3 when the class
 * initializes, after INSTANCE is created. convert throws on every call: a NullPointerException for
 * a null base, and a ClassCastException otherwise.
 */
package unnamed;

public final class AnnotatedTypeInfoConverter implements Converter {
    public static final AnnotatedTypeInfoConverter INSTANCE = new AnnotatedTypeInfoConverter();

    static {
        TypeRegistry3.register(
                TypeRegistry3.withTypeInfo(
                        AnnotatedTypeInfo.class,
                        new TypeInfoFactory(1)
                )
        );
    }

    @Override
    public final void convert(Object base, Object holder) {
        if (base == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
