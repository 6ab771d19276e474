/*
 * Registers a six-link chain of Entity-bound FieldMapper values once, when the class is
 * initialized, and exposes one shared INSTANCE as an Acceptor whose accept never returns normally.
 */
package unnamed;

public final class NestedClassInstaller
    implements Acceptor
{
    public static final NestedClassInstaller INSTANCE;
    
    @Override
    public final void accept(final Object inheritable, final Object nonInheritable) {
        // A null first argument casts the second to Binding and then throws NullPointerException;
        // any other first argument throws ClassCastException.
        if (inheritable == null) {
            final Binding binding = (Binding) nonInheritable;
            throw null;
        }
        throw new ClassCastException();
    }
    
    static {
        INSTANCE = new NestedClassInstaller();
        // Built from the inside out: FieldMapper(1) is wrapped by withEntity, then nextEntity with
        // 2, and so on up to 6, before the outermost link is passed to register.
        AbstractFieldMapper.register(AbstractFieldMapper.withEntity(Entity.class, AbstractFieldMapper.nextEntity(AbstractFieldMapper.withEntity(Entity.class, AbstractFieldMapper.nextEntity(AbstractFieldMapper.withEntity(Entity.class, AbstractFieldMapper.nextEntity(AbstractFieldMapper.withEntity(Entity.class, AbstractFieldMapper.nextEntity(AbstractFieldMapper.withEntity(Entity.class, AbstractFieldMapper.nextEntity(AbstractFieldMapper.withEntity(Entity.class, new FieldMapper(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
