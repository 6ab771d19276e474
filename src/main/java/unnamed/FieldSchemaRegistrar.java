/*
 * Registers a Registry2 map-field descriptor for ChainTarget when the class is initialized;
 * INSTANCE is the Acceptor object it exposes.
 */
package unnamed;

public final class FieldSchemaRegistrar implements Acceptor {

    public static final FieldSchemaRegistrar INSTANCE = new FieldSchemaRegistrar();

    @Override
    public final void verifyType(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ChainTarget> cls = ChainTarget.class;
        // Two mapField levels wrap ActionStep(1), with tag 2 applied between them.
        Registry2.register(Registry2.mapField(ChainTarget.class, Registry2.tagMapField(Registry2.mapField(cls, new ActionStep(1)), 2)));
    }
}
