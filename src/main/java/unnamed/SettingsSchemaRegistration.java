/*
 * The static block nests three Registry2.g calls on Record.class around ProtobufTagImpl(1) and
 * passes the result to Registry2.p when the class loads.
 */
package unnamed;

public final class SettingsSchemaRegistration implements Acceptor {
    public static final SettingsSchemaRegistration INSTANCE = new SettingsSchemaRegistration();

    static {
        Registry2.p(Registry2.g(Record.class, Registry2.m(Registry2.g(Record.class, Registry2.m(Registry2.g(Record.class, new ProtobufTagImpl(1)), 2)), 3)));
    }

    @Override // unnamed.Acceptor
    public final void validate(Object obj, Object obj2) {
        // Both branches throw, so validate never returns normally.
        if (obj == null) {
            Binding binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
