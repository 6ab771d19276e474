/*
 * Registers a Registry2 repeated-field descriptor for Record when the class is initialized;
 * INSTANCE is the Acceptor object it exposes.
 */
package unnamed;

public final class FieldSchemaRegistrarTwo implements Acceptor {

    public static final FieldSchemaRegistrarTwo INSTANCE = new FieldSchemaRegistrarTwo();

    @Override
    public final void verifyType(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<Record> first = Record.class;
        Class<Record> second = Record.class;
        // Three repeatedField levels wrap ProtobufTagImpl(1), with tags 2 and then 3 applied from
        // the inside out; every level names Record.
        Registry2.register(Registry2.repeatedField(Record.class, Registry2.tagRepeatedField(Registry2.repeatedField(second, Registry2.tagRepeatedField(Registry2.repeatedField(first, new ProtobufTagImpl(1)), 2)), 3)));
    }
}
