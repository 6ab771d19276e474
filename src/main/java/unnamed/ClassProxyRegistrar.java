/*
 * Exposes one shared Converter whose class initializer registers ValueOption with TypeRegistry3.
 * It wraps an ArityFactory3(1) binding in alternating nest and bind calls and passes the outermost
 * result to complete. convert never returns normally.
 */
package unnamed;

public final class ClassProxyRegistrar implements Converter {

    public static final ClassProxyRegistrar INSTANCE = new ClassProxyRegistrar();

    // Builds the nested registration chain for ValueOption, levels 2 to 7
    static {
        // Read from the inside out: each nest call takes the binding built so far plus the next
        // level number, and its result is bound again.
        TypeRegistry3.complete(
                TypeRegistry3.bind(ValueOption.class,
                        TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class,
                                TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class,
                                        TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class,
                                                TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class,
                                                        TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class,
                                                                TypeRegistry3.nest(TypeRegistry3.bind(ValueOption.class, new ArityFactory3(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    // Never converts: a null target still checks the argument type before failing
    @Override
    public
    void convert(final Object dest, final Object src) {
        if (dest == null) {
            ArgumentHolder options = (ArgumentHolder) src;
            // throw null raises NullPointerException. The cast above fails first with
            // ClassCastException when src is neither null nor an ArgumentHolder.
            throw null;
        }

        throw new ClassCastException();
    }
}
