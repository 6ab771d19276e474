/*
 * Singleton acceptor whose static block registers a chained binding for ChainTarget through
 * Registry2. The chain starts from ActionStep(1), is bound three times with orders 2, 3 and 4, and
 * is then finished. validateMapping never returns normally.
 */
package unnamed;

public final class TypeValidator implements Acceptor
{
    public static final TypeValidator INSTANCE;

    static {
        INSTANCE = new TypeValidator();
        final Class<ChainTarget> first = ChainTarget.class;
        final Class<ChainTarget> second = ChainTarget.class;
        final Class<ChainTarget> third = ChainTarget.class;
        Registry2.finish(Registry2.bind(ChainTarget.class,
                Registry2.withOrder(Registry2.bind(third,
                        Registry2.withOrder(Registry2.bind(second,
                                Registry2.withOrder(Registry2.bind(first, new ActionStep(1)), 2)), 3)), 4)));
    }

    @Override
    public final void validateMapping(final Object o, final Object o2) {
        if (o == null) {
            final Binding binding = (Binding)o2;
            throw null;
        }
        throw new ClassCastException();
    }
}
