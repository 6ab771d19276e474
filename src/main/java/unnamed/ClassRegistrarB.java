/*
 * Registers one nested ChainNode chain with Registry2 during class initialization and exposes a
 * shared INSTANCE that implements Acceptor.
 */
package unnamed;

public final class ClassRegistrarB implements Acceptor {
    public static final ClassRegistrarB INSTANCE = new ClassRegistrarB();

    static {
        // Built inside out: CountedStep(1) joined with ChainNode.class, numbered 2 through
        // withLazyNumber, then joined with ChainNode.class again.
        Registry2.register(StringJoiner2.join(ChainNode.class, Registry2.withLazyNumber(StringJoiner2.join(ChainNode.class, new CountedStep(1)), 2)));
    }

    public ClassRegistrarB() {
    }

    @Override
    public final void accept(Object obj, Object binding) {
        if(obj != null) {
            throw new ClassCastException();
        }

        Binding binding1 = (Binding) binding;
        throw null;
    }
}
