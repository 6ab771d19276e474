/*
 * A singleton converter whose class initialization registers a RetentionHint schema built from a
 * FieldInfoFactoryC, which is bound and tagged 2, then bound and tagged 3, then bound once more.
 */
package unnamed;

public final class SchemaRegistrationRetentionHint implements Converter {
    public static final SchemaRegistrationRetentionHint INSTANCE = new SchemaRegistrationRetentionHint();

    static {
        // Static blocks run in order, so INSTANCE already exists when this registration runs.
        SchemaBuilder.register(SchemaBuilder.bindRetentionHint(RetentionHint.class, SchemaBuilder.tagRetentionHint(SchemaBuilder.bindRetentionHint(RetentionHint.class, SchemaBuilder.tagRetentionHint(SchemaBuilder.bindRetentionHint(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)));
    }

    // Rejects every input.
    @Override
    public final void convert(Object obj, Object obj2) {
        // A null input ends in throw null, raising NullPointerException; any other input raises
        // ClassCastException.
        if (obj == null) {
            ArgumentHolder scalarRuntimeTypeMapConverter = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
