/*
 * Registers a nested Registry2 field descriptor for Entity when the class is first initialized;
 * INSTANCE is the Acceptor object it exposes.
 */
package unnamed;

public final class ClassSchemaRegistrar implements Acceptor {

    public static final ClassSchemaRegistrar INSTANCE = new ClassSchemaRegistrar();

    @Override
    public final void verifyType(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<Entity> first = Entity.class;
        Class<Entity> second = Entity.class;
        // Three field levels wrap FieldMapper(1), with tags 2 and then 3 applied between them from
        // the inside out.
        Registry2.register(Registry2.field(Entity.class, Registry2.tagField(Registry2.field(second, Registry2.tagField(Registry2.field(first, new FieldMapper(1)), 2)), 3)));
    }
}
