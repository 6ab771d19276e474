/*
 * At class load it registers one ChainTarget chain through Registry2, wrapping ActionStep(1) and
 * numbered 2; accept throws on every call.
 */
package unnamed;

public final class ModelTypeBinder implements Acceptor {

    public static final ModelTypeBinder INSTANCE = new ModelTypeBinder();

    static {
        Class<ChainTarget> target = ChainTarget.class;
        Registry2.build(Registry2.chain(ChainTarget.class,
            Registry2.numbered(Registry2.chain(target, new ActionStep(1)), 2)));
    }

    @Override
    public final void accept(Object o, Object arg1) {
        if (o == null) {
            Binding binding = (Binding) arg1;
            throw null;
        }
        throw new ClassCastException();
    }
}
