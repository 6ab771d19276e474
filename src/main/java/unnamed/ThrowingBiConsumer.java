/*
 * An Acceptor whose accept never returns normally; loading the class registers a ChainTarget entry
 * with Registry2.
 */
package unnamed;

public final class ThrowingBiConsumer implements Acceptor {

    public static final ThrowingBiConsumer INSTANCE = new ThrowingBiConsumer();

    static {
        Registry2.register(Registry2.entry(ChainTarget.class, new ActionStep(1)));
    }

    @Override
    public final void accept(Object a1, Object a2) {
        // A null first argument ends in a NullPointerException from throw null; any other first
        // argument throws ClassCastException.
        if (a1 == null) {
            Binding httpContext = (Binding) a2;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
