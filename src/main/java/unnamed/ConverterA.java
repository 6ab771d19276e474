/*
 * A singleton Converter whose convert never returns normally. When the class initializes, it nests
 * withArity and nextArity calls for ValueOption, passing 1 to the innermost ArityFactory3 and 2,
 * 3, 4 to the nextArity calls, and hands the chain to TypeRegistry3.build.
 */
package unnamed;

public final class ConverterA implements Converter {

    public static final ConverterA INSTANCE = new ConverterA();

    static {
        // Runs once, when the class is first initialized, for example on the first access to
        // INSTANCE.
        TypeRegistry3.build(TypeRegistry3.withArity(ValueOption.class, TypeRegistry3.nextArity(TypeRegistry3.withArity(ValueOption.class, TypeRegistry3.nextArity(TypeRegistry3.withArity(ValueOption.class, TypeRegistry3.nextArity(TypeRegistry3.withArity(ValueOption.class, new ArityFactory3(1)), 2)), 3)), 4)));
    }

    @Override
    public final void convert(Object value, Object arguments) {
        // a null value fails with a NullPointerException, any other value with a ClassCastException
        if (value == null) {
            // The cast runs before the throw, so a non-null arguments object of another type ends
            // in a ClassCastException instead.
            ArgumentHolder argHolder = (ArgumentHolder) arguments;
            throw null;
        }
        throw new ClassCastException();
    }
}
