package unnamed;

/**
 * Every call to convert ends in an exception.
 */
public final class ThrowingFallbackRegistrar implements Converter {

    public static final ThrowingFallbackRegistrar INSTANCE = new ThrowingFallbackRegistrar();

    // Builds the registration chain for ValueOption
    static {
        TypeRegistry3.complete(
                TypeRegistry3.bind(ValueOption.class,
                        TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class, new ArityFactory3(1)), 2)));
    }

    // Never converts: a null target still checks the argument type before failing
    @Override
    public
    void convert(final Object dest, final Object src) {
        if (dest == null) {
            ArgumentHolder options = (ArgumentHolder) src;
            // Throwing null raises a NullPointerException, so even a matching argument still
            // fails.
            throw null;
        }

        // A non-null target fails without reading src.
        throw new ClassCastException();
    }
}
