/*
 * Singleton consumer that registers a nested field encoder setup once, when the class loads.
 */
package unnamed;

public final class ReflectionTypeRegistry implements ObjectConsumer {
    public static final ReflectionTypeRegistry INSTANCE = new ReflectionTypeRegistry();

    static {
        Class<FieldMarker> c = FieldMarker.class;
        Class<FieldMarker> c1 = FieldMarker.class;
        // FieldFactory(1) is annotated with FieldMarker three times, with position 2 and then
        // position 3 applied between the layers.
        EncoderSetup.register(EncoderSetup.annotate(FieldMarker.class, EncoderSetup.withPosition(EncoderSetup.annotate(c1, EncoderSetup.withPosition(EncoderSetup.annotate(c, new FieldFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        if (obj == null) {
            FieldContext context = (FieldContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
