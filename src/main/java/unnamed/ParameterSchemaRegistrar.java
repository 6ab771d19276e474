/*
 * Registers a chained descriptor for ChainNode, built with StringJoiner2.chain and Registry2, when
 * the class is initialized; INSTANCE is the Acceptor object it exposes.
 */
package unnamed;

public final class ParameterSchemaRegistrar implements Acceptor {

    public static final ParameterSchemaRegistrar INSTANCE = new ParameterSchemaRegistrar();

    @Override
    public final void verifyType(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ChainNode> first = ChainNode.class;
        Class<ChainNode> second = ChainNode.class;
        Class<ChainNode> third = ChainNode.class;
        Class<ChainNode> fourth = ChainNode.class;
        Class<ChainNode> fifth = ChainNode.class;
        // Six chain levels wrap CountedStep(1), with tagChain applying tags 2 through 6 between
        // them from the inside out; every level names ChainNode.
        Registry2.register(StringJoiner2.chain(ChainNode.class, Registry2.tagChain(StringJoiner2.chain(fifth, Registry2.tagChain(StringJoiner2.chain(fourth, Registry2.tagChain(StringJoiner2.chain(third, Registry2.tagChain(StringJoiner2.chain(second, Registry2.tagChain(StringJoiner2.chain(first, new CountedStep(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
