/*
 * Registers, once at class initialization, a FieldRegistry.forClass binding of Entity to
 * FieldMapper(1). The shared INSTANCE's set method throws on every call and never stores a value.
 */
package unnamed;

public final class EncoderRegistration implements Acceptor {
    public static final EncoderRegistration INSTANCE = new EncoderRegistration();

    @Override
    public final void set(Object target, Object value) {
        if (target == null) {
            Binding binding = (Binding) value;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        FieldRegistry.register(FieldRegistry.forClass(Entity.class, new FieldMapper(1)));
    }
}
