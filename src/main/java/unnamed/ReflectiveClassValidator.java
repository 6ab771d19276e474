/*
 * Singleton consumer whose class initializer registers a nested Schema key chain with
 * FieldRegistry, and whose accept never returns normally.
 */
package unnamed;

public final class ReflectiveClassValidator implements ObjectConsumer {
    public static final ReflectiveClassValidator INSTANCE = new ReflectiveClassValidator();

    static {
        // The chain nests outward from IntKey(1), adding index 2 and then 3.
        FieldRegistry.register(AbstractKey.of(Schema.class,
                FieldRegistry.withIndex(AbstractKey.of(Schema.class,
                        FieldRegistry.withIndex(AbstractKey.of(Schema.class, new IntKey(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object parent, Object e) {
        // A null parent ends in NullPointerException from throw null; any other parent throws
        // ClassCastException.
        if (parent == null) {
            Binding binding = (Binding) e;
            throw null;
        }
        throw new ClassCastException();
    }
}
