/*
 * A singleton converter whose class initialization registers a ValueOption schema built from an
 * ArityFactory3, bound, tagged 2 and bound again.
 */
package unnamed;

public final class MessageSchemaRegistration implements Converter {
    public static final MessageSchemaRegistration INSTANCE = new MessageSchemaRegistration();

    static {
        // Static blocks run in order, so INSTANCE already exists when this registration runs.
        SchemaBuilder.register(SchemaBuilder.bindValueOption(ValueOption.class, SchemaBuilder.tagValueOption(SchemaBuilder.bindValueOption(ValueOption.class, new ArityFactory3(1)), 2)));
    }

    // Rejects every input.
    @Override
    public final void convert(Object obj, Object obj2) {
        // A null input ends in throw null, which raises NullPointerException; any other input
        // raises ClassCastException.
        if (obj == null) {
            ArgumentHolder scalarRuntimeTypeMapConverter = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
