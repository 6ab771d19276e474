/*
 * Registers a nested chain of Entity field mappings while the class initializes, and provides the
 * cast-rejection hook of the Acceptor interface.
 */
package unnamed;

public final class ClassRegistrations implements Acceptor {

    public static final ClassRegistrations INSTANCE = new ClassRegistrations();

    static {
        // The innermost FieldMapper(1) is wrapped in turn by typed and indexed layers for indices
        // 2 to 7, and the outermost typed wrapper is what gets registered.
        Registry2.register(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class,
                Registry2.indexed(Registry2.typed(Entity.class, new FieldMapper(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void rejectInvalidCast(Object value, Object target) {
        if (value == null) {
            Binding binding = (Binding) target;
            throw null;
        }
        // A non-null value always ends in a ClassCastException. This method never returns
        // normally.
        throw new ClassCastException();
    }
}
