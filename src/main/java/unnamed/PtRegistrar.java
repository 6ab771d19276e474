/*
 * Registers one ProtoField binding backed by ArityFactory2(1) when the class loads. accept throws
 * on every call: NullPointerException for a null first argument, otherwise ClassCastException.
 */
package unnamed;

public final class PtRegistrar implements Converter {

    public static final PtRegistrar INSTANCE = new PtRegistrar();

    @Override
    public final void accept(Object first, Object second) {
        if (first == null) {
            ArgumentHolder h = (ArgumentHolder) second;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Bindings.register(Bindings.bindSingle(ProtoField.class, new ArityFactory2(1)));
    }
}
