/*
 * When the class loads, ArityFactory3(1) is bound to ValueOption and then repeatedly wrapped with
 * 2 through 11 and bound again, and the outermost of the eleven bindings is registered. accept
 * throws on every call: a null first argument reaches throw null, a NullPointerException, and any
 * other argument gets a ClassCastException.
 */
package unnamed;

public final class NestedRegistrar implements Converter {

    public static final NestedRegistrar INSTANCE = new NestedRegistrar();

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ArgumentHolder h = (ArgumentHolder) second;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Bindings.register(Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, Bindings.wrap(
                Bindings.bind(ValueOption.class, new ArityFactory3(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)));
    }
}
