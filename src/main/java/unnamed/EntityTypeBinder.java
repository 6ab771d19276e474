/*
 * Builds a chain of ChainNode steps through Registry2 once, when the class loads. Its accept
 * method throws on every call: a NullPointerException when the first argument is null, and a
 * ClassCastException otherwise.
 */
package unnamed;

public final class EntityTypeBinder implements Acceptor {

    public static final EntityTypeBinder INSTANCE = new EntityTypeBinder();

    static {
        Class<ChainNode> first = ChainNode.class;
        Class<ChainNode> second = ChainNode.class;
        Class<ChainNode> third = ChainNode.class;
        // Nests CountedStep(1) inside three ChainNode chains, tagging them with 2, 3 and then 4
        // from the inside out.
        Registry2.build(StringJoiner2.chain(ChainNode.class,
            Registry2.tagged(StringJoiner2.chain(third,
                Registry2.tagged(StringJoiner2.chain(second,
                    Registry2.tagged(StringJoiner2.chain(first, new CountedStep(1)), 2)),
                3)),
            4)));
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
