/*
 * Registers a five-level chain of ChainTarget wrappers with Registry2 once, when the class is
 * first initialized, for example on the first read of INSTANCE. The shared INSTANCE is its
 * Acceptor. apply returns normally in no case: a null first argument leads to a
 * NullPointerException after o2 is cast to Binding, and any other first argument raises
 * ClassCastException.
 */
package unnamed;

public final class ChainDescriptorRegistry implements Acceptor {

    public static final ChainDescriptorRegistry INSTANCE = new ChainDescriptorRegistry();

    public ChainDescriptorRegistry() {}

    static {
        Class<ChainTarget> target1 = ChainTarget.class;
        Class<ChainTarget> target2 = ChainTarget.class;
        Class<ChainTarget> target3 = ChainTarget.class;
        Class<ChainTarget> target4 = ChainTarget.class;
        // Built inside out: ActionStep(1) is wrapped, tagged 2, wrapped again, and so on up to tag
        // 5. A last wrap precedes the single register call.
        Registry2.register(Registry2.wrapTarget(ChainTarget.class,
                Registry2.tagTarget(Registry2.wrapTarget(target4,
                        Registry2.tagTarget(Registry2.wrapTarget(target3,
                                Registry2.tagTarget(Registry2.wrapTarget(target2,
                                        Registry2.tagTarget(Registry2.wrapTarget(target1, new ActionStep(1)), 2)), 3)),
                                4)),
                        5)));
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
