/*
 * Encoder whose encode throws in both branches: a null object raises NullPointerException through
 * throw null, and any other object raises ClassCastException.
 */
package unnamed;

public final class NullRejectingEncoder implements Converter {
    public static final NullRejectingEncoder INSTANCE = new NullRejectingEncoder();

    @Override
    public final void encode(Object object, Object output) {
        if (object == null) {
            ArgumentHolder holder = (ArgumentHolder) output;
            throw null;
        }

        throw new ClassCastException();
    }

    static {
        Registry.build(Registry.withAnnotation(ValueOption.class, Registry.withTag(Registry.withAnnotation(ValueOption.class, Registry.withTag(Registry.withAnnotation(ValueOption.class, new ArityFactory3(1)), 2)), 3)));
    }
}
