package unnamed;

/**
 * Singleton whose static initializer builds a five-level nested chain; {@link #a} always throws.
 */
public final class AltValidatorRegistry implements ObjectConsumer {
    public static final AltValidatorRegistry INSTANCE = new AltValidatorRegistry();

    static {
        final Class<Dispatch> cfg = Dispatch.class;
        FieldRegistry.p(FieldRegistry.h(cfg, FieldRegistry.n(FieldRegistry.h(cfg, FieldRegistry.n(FieldRegistry.h(cfg, FieldRegistry.n(FieldRegistry.h(cfg, FieldRegistry.n(FieldRegistry.h(cfg, new Indexer(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void a(Object dc, Object fc) {
        // A null value fails with a NullPointerException, any other value with a ClassCastException
        if (dc == null) {
            FieldContext fieldContext = (FieldContext) fc;
            throw null;
        }
        throw new ClassCastException();
    }
}
