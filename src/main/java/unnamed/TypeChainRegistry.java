/*
 * Registers at class load a six-level nested record description, with a ProtobufTagImpl of 1
 * innermost and levels 2 to 6 outward, and exposes one shared acceptor whose accept always throws:
 * NullPointerException for a null target once context is cast to Binding, and ClassCastException
 * otherwise.
 */
package unnamed;

public final class TypeChainRegistry implements Acceptor {
    public static final TypeChainRegistry INSTANCE = new TypeChainRegistry();

    static {
        Registry2.register(Registry2.ofRecord(Record.class, Registry2.atRecordLevel(Registry2.ofRecord(Record.class, Registry2.atRecordLevel(Registry2.ofRecord(Record.class, Registry2.atRecordLevel(Registry2.ofRecord(Record.class, Registry2.atRecordLevel(Registry2.ofRecord(Record.class, Registry2.atRecordLevel(Registry2.ofRecord(Record.class, new ProtobufTagImpl(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void accept(Object target, Object context) {
        if (target == null) {
            Binding binding = (Binding)context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
