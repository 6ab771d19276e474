/*
 * Singleton consumer whose class initializer registers a four-level nested Dispatch binding chain
 * with FieldRegistry, and whose accept never returns normally.
 */
package unnamed;

public final class ReflectiveMemberValidator implements ObjectConsumer {
    public static final ReflectiveMemberValidator INSTANCE = new ReflectiveMemberValidator();

    static {
        // The chain nests outward from LevelKey(1), tagging each enclosing binding 2, 3 and then
        // 4.
        FieldRegistry.register(FieldRegistry.bind(Dispatch.class,
                FieldRegistry.withTag(FieldRegistry.bind(Dispatch.class,
                        FieldRegistry.withTag(FieldRegistry.bind(Dispatch.class,
                                FieldRegistry.withTag(FieldRegistry.bind(Dispatch.class, new LevelKey(1)), 2)),
                                3)),
                        4)));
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
