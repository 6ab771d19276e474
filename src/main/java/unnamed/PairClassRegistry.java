/*
 * Its static initializer registers three nested AnnotatedType layers around
 * AnnotatedTypeConverter(1), with indices 2 and 3 from inside out.
 */
package unnamed;

public final class PairClassRegistry implements Converter {

    public static final PairClassRegistry INSTANCE = new PairClassRegistry();

    static {
        TypeRegistry3.register(TypeRegistry3.ofAnnotatedType(AnnotatedType.class, TypeRegistry3.withAnnotatedTypeIndex(TypeRegistry3.ofAnnotatedType(AnnotatedType.class, TypeRegistry3.withAnnotatedTypeIndex(TypeRegistry3.ofAnnotatedType(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)));
    }

    @Override
    public final void convert(Object value, Object holder) {
        // Null input throws NullPointerException after the holder cast, other input throws
        // ClassCastException; convert never returns normally.
        if (value == null) {
            ((ArgumentHolder) holder).getClass();
            throw null;
        }
        throw new ClassCastException();
    }
}
