/*
 * Registers, when the class loads, a chain built by wrapping ActionStep(1) in nested bind and tag
 * calls on EncodedField. The accept callback never returns normally: a null value throws
 * NullPointerException, and any other value throws ClassCastException.
 */
package unnamed;

public final class ProtoFieldRegistrar implements Acceptor {
    public static final ProtoFieldRegistrar INSTANCE = new ProtoFieldRegistrar();

    static {
        // Binds the field type seven times, tagging each step with numbers 2 through 7.
        Registry2.register(
                Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class,
                Registry2.tag(Registry2.bind(EncodedField.class, new ActionStep(1)),
                        2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            // The cast runs first, so a context that is not a Binding fails with
            // ClassCastException before the null is thrown.
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
