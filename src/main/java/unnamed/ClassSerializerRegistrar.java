/*
 * Registers one nested chain for ChainTarget with Registry2 once, when the class is first loaded.
 * It exposes a shared INSTANCE whose accept method never completes normally.
 */
package unnamed;

public final class ClassSerializerRegistrar implements Acceptor {
    public static final ClassSerializerRegistrar INSTANCE = new ClassSerializerRegistrar();

    static {
        Class<ChainTarget> innermostClass = ChainTarget.class;
        Class<ChainTarget> innerClass = ChainTarget.class;
        Class<ChainTarget> outerClass = ChainTarget.class;
        // All four forClass calls use ChainTarget.class. Read from the inside out, the chain wraps
        // an ActionStep(1) at positions 2, 3 and 4.
        Registry2.register(Registry2.forClass(ChainTarget.class, Registry2.atPosition(Registry2.forClass(outerClass, Registry2.atPosition(Registry2.forClass(innerClass, Registry2.atPosition(Registry2.forClass(innermostClass, new ActionStep(1)), 2)), 3)), 4)));
    }

    // Every call fails: a null value throws, any other value is rejected
    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            // The cast of context runs first, so a non-null context that is not a Binding fails
            // with ClassCastException before the throw.
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
