/*
 * A singleton converter whose class initialization registers an AnnotatedType schema built from an
 * AnnotatedTypeConverter, bound, tagged 2 and bound again.
 */
package unnamed;

public final class SchemaRegistrationAnnotatedType implements Converter {
    public static final SchemaRegistrationAnnotatedType INSTANCE = new SchemaRegistrationAnnotatedType();

    static {
        // Static blocks run in order, so INSTANCE already exists when this registration runs.
        SchemaBuilder.register(SchemaBuilder.bindAnnotatedType(AnnotatedType.class, SchemaBuilder.tagAnnotatedType(SchemaBuilder.bindAnnotatedType(AnnotatedType.class, new AnnotatedTypeConverter(1)), 2)));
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
