/*
 * Converter singleton whose convert never returns normally. A null first argument casts the second
 * to ArgumentHolder and then throws null; any other argument throws ClassCastException.
 */
package unnamed;

public final class ChainCastStub implements Converter {
    public static final ChainCastStub INSTANCE;

    @Override
    public final void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        ChainCastStub instance = new ChainCastStub();
        INSTANCE = instance;
        // Registers ValueOption descriptions nested five deep, with arities 2, 3, 4 and 5 wrapped
        // in turn around ArityFactory3(1).
        TypeRegistry3.register(TypeRegistry3.optionType(ValueOption.class, TypeRegistry3.optionArity(TypeRegistry3.optionType(ValueOption.class, TypeRegistry3.optionArity(TypeRegistry3.optionType(ValueOption.class, TypeRegistry3.optionArity(TypeRegistry3.optionType(ValueOption.class, TypeRegistry3.optionArity(TypeRegistry3.optionType(ValueOption.class, new ArityFactory3(1)), 2)), 3)), 4)), 5)));
    }
}
