/*
 * Converter singleton whose static block, run when the class loads, registers in TypeRegistry3 a
 * chain of RetentionHint entries nested five deep around a FieldInfoFactoryC.
 */
package unnamed;

public final class NoOpDeserializer implements Converter {

    public static final NoOpDeserializer INSTANCE = new NoOpDeserializer();

    static {
        // Nesting levels 2 to 5 wrap the innermost entry; the whole chain is registered as one
        // entry.
        TypeRegistry3.register(TypeRegistry3.wrapEntry(RetentionHint.class, TypeRegistry3.nestEntry(TypeRegistry3.wrapEntry(RetentionHint.class, TypeRegistry3.nestEntry(TypeRegistry3.wrapEntry(RetentionHint.class, TypeRegistry3.nestEntry(TypeRegistry3.wrapEntry(RetentionHint.class, TypeRegistry3.nestEntry(TypeRegistry3.wrapEntry(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)));
    }

    // Always fails: a null value ends in a NullPointerException, anything else in a ClassCastException.
    @Override
    public final void encode(Object obj, Object visitor) {
        if (obj == null) {
            // The cast runs before the throw, so a visitor of the wrong type gives a
            // ClassCastException instead.
            ArgumentHolder holder = (ArgumentHolder) visitor;
            throw null;
        }
        throw new ClassCastException();
    }
}
