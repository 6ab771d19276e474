/*
 * Holds a shared acceptor instance and, when the class loads, registers a nested chain of Entity
 * field mappings.
 */
package unnamed;

public final class PairConsumer implements Acceptor {
    public static final PairConsumer INSTANCE = new PairConsumer();

    static {
        // The innermost call runs first: InitialEntry(1) is mapped, then each withOrdinal and
        // mapField pair wraps the previous result, so the ordinals run 2 to 5 outward.
        Registry2.register(Registry2.mapField(Entity.class, Registry2.withOrdinal(Registry2.mapField(Entity.class, Registry2.withOrdinal(Registry2.mapField(Entity.class, Registry2.withOrdinal(Registry2.mapField(Entity.class, Registry2.withOrdinal(Registry2.mapField(Entity.class, new InitialEntry(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            Binding binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
