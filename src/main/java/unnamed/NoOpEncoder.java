/*
 * Shared Converter whose encode never returns normally: a null value reaches throw null, a
 * NullPointerException, and any other value a ClassCastException.
 */
package unnamed;

public final class NoOpEncoder implements Converter {
    public static final NoOpEncoder INSTANCE = new NoOpEncoder();

    static {
        Registry.freeze(
                Registry.propertyOf(RetentionHint.class, new FieldInfoFactoryC(1)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder objectEncoderContext = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
