/*
 * A singleton Acceptor whose accept never returns normally: a null value ends in a
 * NullPointerException and any other value in a ClassCastException.
 */
package unnamed;

public final class NoOpConverter implements Acceptor {

    public static final NoOpConverter INSTANCE = new NoOpConverter();

    static {
        // On class load, registers with Registry2 a ChainTarget binding built from four nested
        // steps.
        Registry2.register(Registry2.bind(ChainTarget.class, Registry2.step(Registry2.bind(ChainTarget.class, Registry2.step(Registry2.bind(ChainTarget.class, Registry2.step(Registry2.bind(ChainTarget.class, new ActionStep(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object value, Object representation) {
        if (value == null) {
            EncodingContext context = (EncodingContext) representation;
            throw null;
        }
        throw new ClassCastException();
    }
}
