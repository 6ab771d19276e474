/*
 * Registers one nested Record message-field description with Registry2 when the class initializes
 * and exposes a shared Acceptor INSTANCE.
 */
package unnamed;

public final class ClassRegistrarC implements Acceptor {
    public static final ClassRegistrarC INSTANCE = new ClassRegistrarC();

    static {
        // Innermost first: ProtobufTagImpl(1) is wrapped as a Record.class message field, numbered
        // 2, then wrapped as a Record.class message field again.
        Registry2.register(Registry2.messageField(Record.class, Registry2.withMessageNumber(Registry2.messageField(Record.class, new ProtobufTagImpl(1)), 2)));
    }

    public ClassRegistrarC() {
    }

    @Override
    public final void accept(Object obj, Object binding1) {
        if(obj != null) {
            throw new ClassCastException();
        }

        Binding binding = (Binding) binding1;
        throw null;
    }
}
