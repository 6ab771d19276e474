/*
 * Singleton encoder whose class initialization registers a CoordinatesEncoder for EncodedEvent in
 * the shared encoder tables.
 */
package unnamed;

public final class EventEncoderRegistrar implements ValueEncoder {
    public static final EventEncoderRegistrar INSTANCE = new EventEncoderRegistrar();

    static {
        // Registration runs once, when the class is first initialized, for example on first access
        // to INSTANCE.
        Class clazz = EncodedEvent.class;
        CoordinatesEncoder encoder = new CoordinatesEncoder(1);

        EncoderTables.register(EncoderTables.entry(clazz, encoder));
    }

    @Override
    public final void encode(Object encoder, Object data) {
        if (encoder == null) {
            EncoderContext encoder2 = (EncoderContext) data;
            throw null;
        }

        throw new ClassCastException();
    }
}
