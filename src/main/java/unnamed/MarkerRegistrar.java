/*
 * Registers a marker chain with TypeRegistry3 during class initialization, so first use of
 * INSTANCE triggers the registration exactly once.
 */
package unnamed;

public final class MarkerRegistrar implements Converter {
    public static final MarkerRegistrar INSTANCE = new MarkerRegistrar();

    // Builds the marker chain once and registers it when the class is loaded.
    static {
        Class<RegistrarMarker> cls = RegistrarMarker.class;
        Class<RegistrarMarker> cls2 = RegistrarMarker.class;
        // The chain nests inside out: MarkerSeed(1), a marker, level 2, a marker, level 3, a final
        // marker, then register.
        TypeRegistry3.register(TypeRegistry3.withMarker(RegistrarMarker.class, TypeRegistry3.withMarkerLevel(TypeRegistry3.withMarker(cls2, TypeRegistry3.withMarkerLevel(TypeRegistry3.withMarker(cls, new MarkerSeed(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // accept never returns normally: null first argument reaches throw null, anything else
        // throws ClassCastException.
        if (obj == null) {
            ConversionTarget conversionTarget = (ConversionTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
