package unnamed;

/**
 * Singleton whose static initializer builds a two-level nested chain; {@link #a} always throws.
 */
public final class ShortValidatorRegistry implements ObjectConsumer {
    public static final ShortValidatorRegistry INSTANCE = new ShortValidatorRegistry();

    static {
        final Class<Schema> cfg = Schema.class;
        FieldRegistry.p(AbstractKey.p(cfg, FieldRegistry.j(AbstractKey.p(cfg, new Tag(1)), 2)));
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
