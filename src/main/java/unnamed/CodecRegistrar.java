/*
 * On first class initialization, registers with Registry2 a binding of RecordType to a
 * ProtobufTagImpl, and exposes one shared INSTANCE.
 */
package unnamed;

public final class CodecRegistrar implements Acceptor {
    public static final CodecRegistrar INSTANCE = new CodecRegistrar();

    static {
        Registry2.register(Registry2.bind(RecordType.class, new ProtobufTagImpl(1)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
