package unnamed;

public final class ThrowingTypeAdapter implements Acceptor {
    public static final ThrowingTypeAdapter instance = new ThrowingTypeAdapter();

    static {
        Registry2.register(Registry2.bind(Entity.class, Registry2.withIndex(Registry2.bind(Entity.class, Registry2.withIndex(Registry2.bind(Entity.class, new FieldMapper(1)), 2)), 3)));
    }

    // Never completes normally: a null target fails after the cast, anything else is rejected.
    @Override
    public final void adapt(Object object, Object value) {
        if (object == null) {
            Binding binding = (Binding) value;
            throw null;
        }
        throw new ClassCastException();
    }
}
