/*
 * Singleton Converter whose class initialization registers AnnotatedType through TypeRegistry3
 * calls nested five levels deep.
 */
package unnamed;

public final class TargetVerifier implements Converter {
    public static final TargetVerifier INSTANCE = new TargetVerifier();

    static {
        // Each q step wraps the level below it with the numbers 2 through 5, and
        // AnnotatedTypeConverter(1) sits innermost.
        TypeRegistry3.y(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, TypeRegistry3.q(TypeRegistry3.j(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void verify(Object obj, Object obj2) {
        if (obj == null) {
            ConversionTarget target = (ConversionTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
