/*
 * Shared acceptor whose class initialisation registers a nested chain of Entity bindings with
 * Registry2, each layer wrapping the previous one with a tag from 2 up to 5 around a base Factory.
 */
package unnamed;

public final class ObjectCastHandlerOne implements Acceptor {

    public static final ObjectCastHandlerOne INSTANCE = new ObjectCastHandlerOne();

    static {
        Class entityClass = Entity.class;
        Registry2.register(Registry2.bindEntity(Entity.class, Registry2.entityTag(Registry2.bindEntity(entityClass, Registry2.entityTag(Registry2.bindEntity(entityClass, Registry2.entityTag(Registry2.bindEntity(entityClass, Registry2.entityTag(Registry2.bindEntity(entityClass, new Factory(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object target, Object source) {
        // accept never returns normally: a null target ends in throw null, which raises
        // NullPointerException, and any other target raises ClassCastException.
        if (target == null) {
            Binding binding = (Binding) source;
            throw null;
        }
        throw new ClassCastException();
    }
}
