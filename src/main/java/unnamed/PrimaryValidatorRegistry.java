package unnamed;

/**
 * Singleton whose static initializer builds a five-level nested chain; {@link #a} always throws.
 */
public final class PrimaryValidatorRegistry implements ObjectConsumer {
    public static final PrimaryValidatorRegistry INSTANCE = new PrimaryValidatorRegistry();

    static {
        final Class<Schema> cfg = Schema.class;
        FieldRegistry.p(AbstractKey.p(cfg, FieldRegistry.j(AbstractKey.p(cfg, FieldRegistry.j(AbstractKey.p(cfg, FieldRegistry.j(AbstractKey.p(cfg, FieldRegistry.j(AbstractKey.p(cfg, new Tag(1)), 2)), 3)), 4)), 5)));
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
