/*
 * Shared acceptor whose class initialisation registers a chain of Record bindings with Registry2,
 * tagged 2 then 3 around a base ProtobufTagImpl.
 */
package unnamed;

public final class ObjectCastHandlerTwo implements Acceptor {

    public static final ObjectCastHandlerTwo INSTANCE = new ObjectCastHandlerTwo();

    static {
        Class recordClass = Record.class;
        Registry2.register(Registry2.bindRecord(Record.class, Registry2.recordTag(Registry2.bindRecord(recordClass, Registry2.recordTag(Registry2.bindRecord(recordClass, new ProtobufTagImpl(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object target, Object source) {
        // Never returns normally: NullPointerException for a null target, ClassCastException
        // otherwise.
        if (target == null) {
            Binding binding = (Binding) source;
            throw null;
        }
        throw new ClassCastException();
    }
}
