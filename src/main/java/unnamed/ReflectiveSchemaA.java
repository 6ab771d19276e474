/*
 * Converter singleton that registers an AnnotatedType description with TypeRegistry3 and whose
 * convert always throws.
 */
package unnamed;

public final class ReflectiveSchemaA implements Converter {

    public static final ReflectiveSchemaA INSTANCE = new ReflectiveSchemaA();

    static {
        // Runs once at class initialization, wrapping AnnotatedTypeValue(1) in withValue, withTag
        // with 2, then withValue.
        TypeRegistry3.register(
                TypeRegistry3.withValue(
                        AnnotatedType.class,
                        TypeRegistry3.withTag(
                                TypeRegistry3.withValue(
                                        AnnotatedType.class,
                                        new AnnotatedTypeValue(1)),
                                2)));
    }

    // Rejects every value: null fails on use, anything else on the cast.
    @Override
    public final void convert(Object value, Object out_schema) {
        if (value == null) {
            // A wrong-typed out_schema fails this cast before throw null.
            ArgumentHolder holder = (ArgumentHolder) out_schema;
            throw null;
        }
        throw new ClassCastException();
    }
}
