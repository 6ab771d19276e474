/*
 * Loading the class runs the static block, which registers with Registry2 an entry pairing
 * ChainNode.class with a CountedStep(1). INSTANCE is a shared acceptor.
 */
package unnamed;

public final class TypeAdapterRegistrar implements Acceptor {
    public static final TypeAdapterRegistrar INSTANCE = new TypeAdapterRegistrar();

    @Override
    public final void accept(Object subject, Object target) {
        if (subject == null) {
            AcceptTarget receiver = (AcceptTarget) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Registry2.register(StringJoiner2.entry(ChainNode.class, new CountedStep(1)));
    }
}
