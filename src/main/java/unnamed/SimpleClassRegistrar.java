/*
 * Class initialization binds one Registry2 entry for Entity: a FieldMapper(1) joined to Entity,
 * wrapped with flag 2, then joined to Entity again. INSTANCE is the only instance created here.
 */
package unnamed;

public final class SimpleClassRegistrar implements Acceptor {
    public static final SimpleClassRegistrar INSTANCE = new SimpleClassRegistrar();

    static {
        Class<Entity> entityClass = Entity.class;
        Registry2.bind(Registry2.join(Entity.class,
                Registry2.withFlag(Registry2.join(entityClass, new FieldMapper(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // accept never returns normally: a null value throws NullPointerException through throw
        // null, and any other value throws ClassCastException.
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
