/*
 * Registers a two-level ChainTarget chain with Registry2 during class initialization. apply throws
 * NullPointerException for a null o and ClassCastException otherwise.
 */
package unnamed;

public final class DescriptorRegistry6 implements Acceptor {

    public static final DescriptorRegistry6 INSTANCE = new DescriptorRegistry6();

    public DescriptorRegistry6() {}

    static {
        Class<ChainTarget> target = ChainTarget.class;
        // ActionStep(1) is wrapped, tagged 2, then wrapped again.
        Registry2.register(Registry2.wrapTarget(ChainTarget.class,
                Registry2.tagTarget(Registry2.wrapTarget(target, new ActionStep(1)), 2)));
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
