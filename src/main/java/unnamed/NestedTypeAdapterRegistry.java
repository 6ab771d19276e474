/*
 * Singleton Acceptor whose accept always throws: a NullPointerException for null data and a
 * ClassCastException otherwise. Loading the class registers one nested Record definition.
 */
package unnamed;

public final class NestedTypeAdapterRegistry implements Acceptor {
    public static final NestedTypeAdapterRegistry INSTANCE = new NestedTypeAdapterRegistry();

    @Override
    public final void accept(Object definitionData, Object binding) {
        if (definitionData == null) {
            Binding binding2 = (Binding) binding;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<Record> cls = Record.class;
        Class<Record> cls2 = Record.class;
        // Nested from the inside out: ProtobufTagImpl(1) is paired with Record, then tagged 2 and
        // 3, each level wrapped again with Record.
        Definitions.register(Definitions.of(Record.class, Definitions.withTag(Definitions.of(cls2, Definitions.withTag(Definitions.of(cls, new ProtobufTagImpl(1)), 2)), 3)));
    }
}
