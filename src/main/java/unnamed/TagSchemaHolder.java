/*
 * Registers a ChainTarget binding with FieldRegistry at class initialization. The binding wraps
 * ActionStep(1) in FieldRegistry.bindClass four times, with atLevel 2, 3 and 4 between the layers.
 * The shared INSTANCE's set throws on every call.
 */
package unnamed;

public final class TagSchemaHolder implements Acceptor {
    public static final TagSchemaHolder INSTANCE = new TagSchemaHolder();

    @Override
    public final void set(Object target, Object value) {
        if (target == null) {
            Binding binding = (Binding) value;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        FieldRegistry.register(FieldRegistry.bindClass(ChainTarget.class, FieldRegistry.atLevel(FieldRegistry.bindClass(ChainTarget.class, FieldRegistry.atLevel(FieldRegistry.bindClass(ChainTarget.class, FieldRegistry.atLevel(FieldRegistry.bindClass(ChainTarget.class, new ActionStep(1)), 2)), 3)), 4)));
    }
}
