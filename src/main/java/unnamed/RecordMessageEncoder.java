/*
 * Singleton Converter for RecordMessage whose static initializer registers the type with
 * TypeRegistry3 when the class loads.
 */
package unnamed;

public final class RecordMessageEncoder implements Converter {
    public static final RecordMessageEncoder INSTANCE = new RecordMessageEncoder();

    static {
        // Read inside out, a RecordSerializer(1) is wrapped for RecordMessage, each taggedMessage
        // call with 2, 3, 4 and 5 is followed by another wrap, and the outermost result goes to
        // finish.
        TypeRegistry3.finish(TypeRegistry3.wrapMessage(RecordMessage.class,
                TypeRegistry3.taggedMessage(TypeRegistry3.wrapMessage(RecordMessage.class, TypeRegistry3.taggedMessage(TypeRegistry3.wrapMessage(RecordMessage.class, TypeRegistry3.taggedMessage(TypeRegistry3.wrapMessage(RecordMessage.class, TypeRegistry3.taggedMessage(TypeRegistry3.wrapMessage(RecordMessage.class, new RecordSerializer(1)), 2)), 3)), 4)), 5)));
    }

    @Override // unnamed.Converter
    public final void encode(Object value, Object context) {
        if (value == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
