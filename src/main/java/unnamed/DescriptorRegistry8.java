/*
 * Registers a ChainNode chain with Registry2 during class initialization. apply throws in both
 * branches.
 */
package unnamed;

public final class DescriptorRegistry8 implements Acceptor {

    public static final DescriptorRegistry8 INSTANCE = new DescriptorRegistry8();

    public DescriptorRegistry8() {}

    static {
        Class<ChainNode> chainNode = ChainNode.class;
        // CountedStep(1) is wrapped by StringJoiner2, tagged 2 by Registry2, and then wrapped once
        // more.
        Registry2.register(StringJoiner2.wrapNode(ChainNode.class,
                Registry2.tagNode(StringJoiner2.wrapNode(chainNode, new CountedStep(1)), 2)));
    }

    @Override
    public final void apply(Object o, Object o2) {
        if (o == null) {
            Binding binding = (Binding) o2;
            throw null;
        }
        throw new ClassCastException();
    }
}
