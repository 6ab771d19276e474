/*
 * Shared acceptor whose class initialisation registers a chain of Entity bindings with Registry2,
 * tagged 2 then 3 around a base Factory.
 */
package unnamed;

public final class ObjectCastHandlerThree implements Acceptor {

    public static final ObjectCastHandlerThree INSTANCE = new ObjectCastHandlerThree();

    static {
        Class entityClass = Entity.class;
        Registry2.register(Registry2.bindEntity(Entity.class, Registry2.entityTag(Registry2.bindEntity(entityClass, Registry2.entityTag(Registry2.bindEntity(entityClass, new Factory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object target, Object source) {
        // Never returns normally: NullPointerException for a null target, ClassCastException
        // otherwise.
        if (target == null) {
            Binding binding = (Binding) source;
            throw null;
        }
        throw new ClassCastException();
    }
}
