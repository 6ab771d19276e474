/*
 * At class load, registers one nested Registry2 value keyed on ChainTarget.class, and exposes a
 * single shared Acceptor whose accept never returns normally.
 */
package unnamed;

public final class ClassCastGuard implements Acceptor {
    public static final ClassCastGuard instance = new ClassCastGuard();

    static {
        // ActionStep(1) sits innermost, wrapped by Registry2.at with 2, then 3, then 4 going
        // outward, and each level is wrapped by Registry2.of on the same class.
        final Class<ChainTarget> stepCls = ChainTarget.class;
        Registry2.register(
                Registry2.of(stepCls,
                        Registry2.at(
                                Registry2.of(stepCls,
                                        Registry2.at(
                                                Registry2.of(stepCls,
                                                        Registry2.at(
                                                                Registry2.of(stepCls, new ActionStep(1)),
                                                                2
                                                        )
                                                ),
                                                3
                                        )
                                ),
                                4
                        )
                )
        );
    }

    @Override
    public void accept(Object first, Object second) {
        // After second is cast to Binding, a null first ends in a NullPointerException from throw
        // null; any other first gets a ClassCastException.
        if (first == null) {
            Binding binding = (Binding) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
