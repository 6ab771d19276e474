/*
 * At class initialization, registers with Registry2 one ChainTarget chain grown from an ActionStep
 * by alternating Registry2.chain and Registry2.atSlot, and exposes one shared INSTANCE.
 */
package unnamed;

public final class ChainedRegistrar implements Acceptor {
    public static final ChainedRegistrar INSTANCE = new ChainedRegistrar();

    static {
        // Slots run 2, 3, 4 and 5 from the innermost wrapper outward.
        Registry2.register(Registry2.chain(ChainTarget.class, Registry2.atSlot(Registry2.chain(ChainTarget.class, Registry2.atSlot(Registry2.chain(ChainTarget.class, Registry2.atSlot(Registry2.chain(ChainTarget.class, Registry2.atSlot(Registry2.chain(ChainTarget.class, new ActionStep(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
