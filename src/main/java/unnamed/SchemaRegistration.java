/*
 * The static block nests three Registry2.h calls on ChainTarget.class around ActionStep(1) and
 * passes the result to Registry2.p when the class loads.
 */
package unnamed;

public final class SchemaRegistration implements Acceptor {
    public static final SchemaRegistration INSTANCE = new SchemaRegistration();

    static {
        Registry2.p(Registry2.h(ChainTarget.class, Registry2.n(Registry2.h(ChainTarget.class, Registry2.n(Registry2.h(ChainTarget.class, new ActionStep(1)), 2)), 3)));
    }

    @Override // unnamed.Acceptor
    public final void validate(Object obj, Object obj2) {
        // Both branches throw, so validate never returns normally.
        if (obj == null) {
            Binding binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
