/*
 * Registers a layered converter for MarkerType once, on first class initialization, after INSTANCE
 * has been assigned.
 */
package unnamed;

public final class MarkerSchemaRegistrar implements PairConsumer {
    public static final MarkerSchemaRegistrar INSTANCE = new MarkerSchemaRegistrar();

    static {
        // Read inside out: ConfigFactory(1) is wrapped for MarkerType and tagged with indices 2, 3
        // and 4 in turn before the outermost wrapper is registered.
        TypeRegistry3.register(TypeRegistry3.wrapMarker(MarkerType.class,
                TypeRegistry3.withMarkerIndex(TypeRegistry3.wrapMarker(MarkerType.class,
                TypeRegistry3.withMarkerIndex(TypeRegistry3.wrapMarker(MarkerType.class,
                TypeRegistry3.withMarkerIndex(TypeRegistry3.wrapMarker(MarkerType.class,
                        new ConfigFactory(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object target, Object sink) {
        if (target == null) {
            SchemaSink checkedSink = (SchemaSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
