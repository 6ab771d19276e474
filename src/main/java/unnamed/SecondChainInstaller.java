/*
 * Registers a two-link ChainTarget chain during class initialization and exposes one shared
 * INSTANCE whose accept always throws.
 */
package unnamed;

public final class SecondChainInstaller
    implements Acceptor
{
    public static final SecondChainInstaller INSTANCE;
    
    @Override
    public final void accept(final Object inheritable, final Object nonInheritable) {
        if (inheritable == null) {
            final Binding binding = (Binding) nonInheritable;
            throw null;
        }
        throw new ClassCastException();
    }
    
    static {
        INSTANCE = new SecondChainInstaller();
        // ActionStep(1) is wrapped by withChainTarget, advanced by nextChainTarget with 2, wrapped
        // again, then registered.
        AbstractFieldMapper.register(AbstractFieldMapper.withChainTarget(ChainTarget.class, AbstractFieldMapper.nextChainTarget(AbstractFieldMapper.withChainTarget(ChainTarget.class, new ActionStep(1)), 2)));
    }
}
