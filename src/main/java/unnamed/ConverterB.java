/*
 * A singleton Converter whose convert always throws. When the class initializes, it nests
 * withConverter and nextConverter calls for AnnotatedType, passing 1 to the innermost
 * AnnotatedTypeConverter and 2, 3 to the nextConverter calls, and passes the chain to
 * TypeRegistry3.build.
 */
package unnamed;

public final class ConverterB implements Converter {

    public static final ConverterB INSTANCE = new ConverterB();

    static {
        TypeRegistry3.build(TypeRegistry3.withConverter(AnnotatedType.class, TypeRegistry3.nextConverter(TypeRegistry3.withConverter(AnnotatedType.class, TypeRegistry3.nextConverter(TypeRegistry3.withConverter(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)), 3)));
    }

    @Override
    public final void convert(Object value, Object arguments) {
        // a null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // Casting first means a wrong-typed arguments object gives a ClassCastException rather
            // than the NullPointerException.
            ArgumentHolder argHolder = (ArgumentHolder) arguments;
            throw null;
        }
        throw new ClassCastException();
    }
}
