/*
 * Registers a nested AnnotatedType binding with TypeRegistry when the class loads. It also exposes
 * a single shared converter whose accept never returns normally.
 */
package unnamed;

public final class AnnotatedTypeConverter implements Converter {
    public final static AnnotatedTypeConverter INSTANCE = new AnnotatedTypeConverter();

    static {
        // Built inside out: AnnotatedTypeFactory(1) is bound to AnnotatedType, nested at 2, bound
        // again, nested at 3, bound once more, then registered.
        TypeRegistry.register(TypeRegistry.bindElementClass(AnnotatedType.class, TypeRegistry.nestElementAt(TypeRegistry.bindElementClass(AnnotatedType.class, TypeRegistry.nestElementAt(TypeRegistry.bindElementClass(AnnotatedType.class, new AnnotatedTypeFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object source, Object target) {
        // A null source casts the target to ConversionTarget and then throws a
        // NullPointerException; any other source throws ClassCastException.
        if (source == null) {
            ConversionTarget conversionTarget = (ConversionTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
