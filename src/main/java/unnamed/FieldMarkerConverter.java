/*
 * Holds one shared converter for FieldMarker, registered with TypeRegistry3 under FieldTag 1 at
 * class load; its convert never returns normally.
 */
package unnamed;

public final class FieldMarkerConverter implements Converter {
    public static final FieldMarkerConverter CONVERTER_INSTANCE = new FieldMarkerConverter();

    static {
        TypeRegistry3.register(TypeRegistry3.describe(FieldMarker.class, new FieldTag(1)));
    }

    @Override // unnamed.Converter
    public final void convert(Object instance, Object holder) {
        if (instance == null) {
            // If holder is not an ArgumentHolder, this cast throws ClassCastException first.
            Object cast = (ArgumentHolder) holder;
            throw null;
        }
        throw new ClassCastException();
    }
}
