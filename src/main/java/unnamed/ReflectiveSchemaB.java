/*
 * Converter singleton that registers a nested RetentionHint description with TypeRegistry3 at
 * class initialization; its convert throws for every input.
 */
package unnamed;

public final class ReflectiveSchemaB implements Converter {

    public static final ReflectiveSchemaB INSTANCE = new ReflectiveSchemaB();

    static {
        // Built inside out: RetentionHintValue(1) is wrapped by withEntry, withIndex with 2,
        // withEntry, withIndex with 3 and a final withEntry.
        TypeRegistry3.register(
                TypeRegistry3.withEntry(
                        RetentionHint.class,
                        TypeRegistry3.withIndex(
                                TypeRegistry3.withEntry(
                                        RetentionHint.class,
                                        TypeRegistry3.withIndex(
                                                TypeRegistry3.withEntry(RetentionHint.class, new RetentionHintValue(1)),
                                                2)),
                                3)));
    }

    // Rejects every value: null fails on use, anything else on the cast.
    @Override
    public final void convert(Object value, Object out_schema) {
        if (value == null) {
            // A wrong-typed out_schema fails this cast first.
            ArgumentHolder holder = (ArgumentHolder) out_schema;
            throw null;
        }
        throw new ClassCastException();
    }
}
