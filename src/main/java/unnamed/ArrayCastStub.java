/*
 * Converter singleton whose convert never returns normally. A null first argument casts the second
 * to ArgumentHolder and then throws null; any other argument throws ClassCastException.
 */
package unnamed;

public final class ArrayCastStub implements Converter {
    public static final ArrayCastStub INSTANCE;

    @Override
    public final void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ArrayCastStub instance = new ArrayCastStub();
        INSTANCE = instance;
        // Registers two nested AnnotatedType descriptions, with arity 2 around
        // AnnotatedTypeConverter(1).
        TypeRegistry3.register(TypeRegistry3.annotatedType(AnnotatedType.class, TypeRegistry3.annotatedArity(TypeRegistry3.annotatedType(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)));
    }
}
