/*
 * Singleton converter whose class initialization seals encoding annotations for EncodingMarker,
 * with tag 1 and number 2.
 */
package unnamed;

public final class LiteTypeAdapter implements Converter {
    public static final LiteTypeAdapter INSTANCE = new LiteTypeAdapter();

    static {
        Class<EncodingMarker> markerClass = EncodingMarker.class;
        EncodingAnnotations.seal(EncodingAnnotations.of(EncodingMarker.class,
                EncodingAnnotations.withNumber(EncodingAnnotations.of(markerClass, new TagAnnotation(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // accept always throws: a null first argument reaches throw null, a NullPointerException,
        // and any other argument raises ClassCastException.
        if (obj == null) {
            ArgumentHolder holder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
