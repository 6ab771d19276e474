/*
 * Creates the shared Acceptor INSTANCE, then registers one ChainTarget field chain with Registry2
 * during class initialization.
 */
package unnamed;

public final class MessageSerializerRegistrar implements Acceptor {
    public static final MessageSerializerRegistrar INSTANCE;

    static {
        INSTANCE = new MessageSerializerRegistrar();
        // The innermost ActionStep(1) is wrapped three times as a ChainTarget.class field; it is
        // numbered 2 after the first wrap and 3 after the second.
        Registry2.register(Registry2.field(ChainTarget.class, Registry2.withNumber(Registry2.field(ChainTarget.class, Registry2.withNumber(Registry2.field(ChainTarget.class, new ActionStep(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj1) {
        if (obj != null) {
            throw new ClassCastException();
        }
        Binding binding = (Binding) obj1;
        throw null;
    }
}
