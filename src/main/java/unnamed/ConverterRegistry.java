/*
 * Singleton consumer whose class initializer builds a nested encoder setup and registers it with
 * EncoderSetup.
 */
package unnamed;

public final class ConverterRegistry implements ObjectConsumer {
    public static final ConverterRegistry INSTANCE = new ConverterRegistry();

    static {
        Class<TagMarker> c = TagMarker.class;
        Class<TagMarker> c1 = TagMarker.class;
        Class<TagMarker> c2 = TagMarker.class;
        Class<TagMarker> c3 = TagMarker.class;
        // Starts from TagFactory(1) and alternates TagMarker wrappers with indices, from 2
        // innermost up to 5, ending in a fifth TagMarker wrapper; this runs once at class load.
        EncoderSetup.register(AnnotationWrappers.wrap(TagMarker.class,
                EncoderSetup.withIndex(AnnotationWrappers.wrap(c3, EncoderSetup.withIndex(AnnotationWrappers.wrap(c2, EncoderSetup.withIndex(AnnotationWrappers.wrap(c1, EncoderSetup.withIndex(AnnotationWrappers.wrap(c, new TagFactory(1)), 2)), 3)), 4)), 5)));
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
