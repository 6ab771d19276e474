/*
 * Singleton Acceptor whose class initialisation registers a three-level nested Entity binding with
 * Registry2.
 */
package unnamed;

public final class NestedEj4Setter implements Acceptor {
    public static final NestedEj4Setter INSTANCE = new NestedEj4Setter();

    static {
        Registry2.register(Registry2.bind(Entity.class, Registry2.nest(Registry2.bind(Entity.class, Registry2.nest(Registry2.bind(Entity.class, new FieldMapper(1)), 2)), 3)));
    }

    /**
     * A non-null target always ends in ClassCastException.
     */
    @Override // unnamed.Acceptor
    public final void accept(Object target, Object value) {
        if (target == null) {
            BindingClass binding = (BindingClass) value;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
