/*
 * Singleton Acceptor whose class initialisation registers a two-level nested Entity binding with
 * Registry2.
 */
package unnamed;

public final class Ej4Setter implements Acceptor {
    public static final Ej4Setter INSTANCE = new Ej4Setter();

    static {
        // Runs once, when the class is first initialised, for example on first access to INSTANCE.
        Registry2.register(Registry2.bind(Entity.class, Registry2.nest(Registry2.bind(Entity.class, new FieldMapper(1)), 2)));
    }

    /**
     * A non-null target always ends in ClassCastException.
     */
    @Override // unnamed.Acceptor
    public final void invoke(Object target, Object value) {
        if (target == null) {
            BindingClass binding = (BindingClass) value;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
