/*
 * A stateless Acceptor singleton whose class initialization nests InitialEntry(1) for Entity
 * through bindType and withRank, with ranks 2, 3 and 4 from the inside out, then binds Entity
 * again before BindingChain.build.
 */
package unnamed;

public final class EntityTypeCheckHandler implements Acceptor {
    public static final EntityTypeCheckHandler INSTANCE = new EntityTypeCheckHandler();

    static {
        Class<Entity> c = Entity.class;
        Class<Entity> c1 = Entity.class;
        Class<Entity> c2 = Entity.class;
        BindingChain.build(
            BindingChain.bindType(
                Entity.class,
                BindingChain.withRank(
                    BindingChain.bindType(
                        c2,
                        BindingChain.withRank(
                            BindingChain.bindType(
                                c1,
                                BindingChain.withRank(
                                    BindingChain.bindType(c, new InitialEntry(1)),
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
    public final void accept(Object obj, Object obj2) {
        Binding binding;
        // Neither branch returns: a null obj throws a NullPointerException through throw null, and
        // any other obj throws ClassCastException.
        if (obj == null) {
            binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
