/*
 * Registers a ChainNode binding with FieldRegistry once, when the class is initialized. The
 * binding wraps Tag(1) in StringJoiner2.ofClass three times, with atDepth 2 and 3 between the
 * layers. set on the shared INSTANCE throws on every call.
 */
package unnamed;

public final class ChainNodeSchemaHolder implements Acceptor {
    public static final ChainNodeSchemaHolder INSTANCE = new ChainNodeSchemaHolder();

    @Override
    public final void set(Object target, Object value) {
        if (target == null) {
            Binding binding = (Binding) value;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        FieldRegistry.register(StringJoiner2.ofClass(ChainNode.class, FieldRegistry.atDepth(StringJoiner2.ofClass(ChainNode.class, FieldRegistry.atDepth(StringJoiner2.ofClass(ChainNode.class, new Tag(1)), 2)), 3)));
    }
}
