/*
 * A singleton converter. Its static initializer registers a binding of ProtoField to an
 * ArityFactory2 with arity 1. accept never returns normally.
 */
package unnamed;

public final class Visitor implements Converter {
    public static final Visitor INSTANCE;

    static {
        INSTANCE = new Visitor();
        TypeRegistry3.register(TypeRegistry3.bind(ProtoField.class, new ArityFactory2(1)));
    }

    @Override
    public final void accept(Object argumentMap, Object result) {
        // A null argumentMap leads to throw null, which raises NullPointerException after result
        // is cast to ArgumentHolder.
        if (argumentMap == null) {
            ArgumentHolder holder = (ArgumentHolder) result;
            throw null;
        }
        throw new ClassCastException();
    }
}
