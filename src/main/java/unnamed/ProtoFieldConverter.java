/*
 * Converter whose apply never returns normally: with a null entity it casts the second argument to
 * EncodingContext and then throws a NullPointerException, and otherwise it throws a
 * ClassCastException. Loading the class registers with TypeRegistry3 a five-deep nested chain of
 * ProtoField field entries, starting from FieldNumber 1 and tagged 2 through 5.
 */
package unnamed;

public final class ProtoFieldConverter implements Converter {
    @Override
    public final void apply(Object entity, Object field) {
        if (entity == null) {
            // The cast rejects a context of the wrong type before failing.
            EncodingContext context = (EncodingContext) field;
            throw null;
        }
        throw new ClassCastException();
    }

    public static final ProtoFieldConverter INSTANCE = new ProtoFieldConverter();

    static {
        TypeRegistry3.register(TypeRegistry3.fieldEntry(ProtoField.class,
                TypeRegistry3.fieldTag(TypeRegistry3.fieldEntry(ProtoField.class,
                        TypeRegistry3.fieldTag(TypeRegistry3.fieldEntry(ProtoField.class,
                                TypeRegistry3.fieldTag(TypeRegistry3.fieldEntry(ProtoField.class,
                                        TypeRegistry3.fieldTag(TypeRegistry3.fieldEntry(ProtoField.class, new FieldNumber(1)), 2)), 3)), 4)), 5)));
    }
}
