/*
 * Registers a chain of FieldMarker wrappers when the class loads: FieldMarkerImpl(1) is wrapped
 * three times and tagged with indices 2 and 3. It also exposes a singleton PairConsumer.
 */
package unnamed;

public final class FieldSerializerRegistry implements PairConsumer {

    public static final FieldSerializerRegistry INSTANCE = new FieldSerializerRegistry();

    // Builds the nested marker chain once when the class is loaded.
    static {
        TypeRegistry3.register(
            TypeRegistry3.wrapField(
                FieldMarker.class,
                TypeRegistry3.withFieldIndex(
                    TypeRegistry3.wrapField(
                        FieldMarker.class,
                        TypeRegistry3.withFieldIndex(
                            TypeRegistry3.wrapField(FieldMarker.class, new FieldMarkerImpl(1)),
                            2)),
                    3)));
    }

    @Override
    public final void accept(Object first, Object second) {
        // accept throws on every call: NullPointerException for a null first argument,
        // ClassCastException otherwise.
        if (first == null) {
            EncoderContext context = (EncoderContext) second;
            throw null;
        }
        throw new ClassCastException();
    }
}
