/*
 * Singleton Converter that registers an AnnotatedType binding nested at level 2 when the class is
 * loaded; validate always throws.
 */
package unnamed;

public final class NullSafeValidator implements Converter {
    public static final NullSafeValidator INSTANCE = new NullSafeValidator();

    static {
        TypeRegistry3.register(TypeRegistry3.bindAnnotated(AnnotatedType.class, TypeRegistry3.nestAnnotated(TypeRegistry3.bindAnnotated(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)));
    }

    // Never completes normally.
    @Override
    public final void validate(Object receiver, Object data) {
        // With a null receiver, data is first cast to ArgumentHolder and then throw null raises
        // NullPointerException; any other receiver gets ClassCastException.
        if (receiver == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) data;
            throw null;
        }
        throw new ClassCastException();
    }
}
