/*
 * Loading the class registers with Registry2 an entry keyed by Entity.class. Its value is
 * Registry2.repeat, applied with count 2 to an inner Entity.class entry holding a FieldMapper(1).
 * INSTANCE is a shared acceptor.
 */
package unnamed;

public final class ProtoRegistrar implements Acceptor {
    public static final ProtoRegistrar INSTANCE = new ProtoRegistrar();

    @Override
    public final void accept(Object subject, Object target) {
        if (subject == null) {
            AcceptTarget receiver = (AcceptTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<Entity> entityClass = Entity.class;
        Registry2.register(Registry2.entry(Entity.class, Registry2.repeat(Registry2.entry(entityClass, new FieldMapper(1)), 2)));
    }
}
