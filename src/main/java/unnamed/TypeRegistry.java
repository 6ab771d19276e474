/*
 * A singleton Acceptor. Its static block registers a chain of ChainTarget bindings in which each
 * binding wraps the previous one.
 */
package unnamed;

public final class TypeRegistry implements Acceptor {
    public static final TypeRegistry INSTANCE = new TypeRegistry();

    static {
        // The chain is built inside out. ActionStep(1) is innermost, the wraps add 2, then 3, then
        // 4, and only the outermost binding is passed to register.
        Binding chainWith = Registry2.chainWith(Registry2.bind(ChainTarget.class, new ActionStep(1)), 2);
        Binding chainWith2 = Registry2.chainWith(Registry2.bind(ChainTarget.class, chainWith), 3);
        Registry2.register(Registry2.bind(ChainTarget.class, Registry2.chainWith(Registry2.bind(ChainTarget.class, chainWith2), 4)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            AcceptorContext context = (AcceptorContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
