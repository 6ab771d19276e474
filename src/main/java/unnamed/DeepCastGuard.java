/*
 * Converter that always throws, NullPointerException for a null argument and ClassCastException
 * otherwise; its static block registers a nested ValueOption binding when the class loads.
 */
package unnamed;

public final class DeepCastGuard implements Converter {
    public static final DeepCastGuard INSTANCE = new DeepCastGuard();

    @Override
    public final void convert(Object argumentObject, Object key) {
        if (argumentObject == null) {
            // The cast runs first, so with a null argument a non-null key that is not an
            // ArgumentHolder ends in ClassCastException instead.
            ArgumentHolder objectresult = (ArgumentHolder) key;
            throw new NullPointerException();
        } else {
            throw new ClassCastException();
        }
    }

    static {
        Class<ValueOption> javaClass = ValueOption.class;
        // Built from the inside out: ArityFactory3(1) is bound to ValueOption, then wrapped by
        // withMode with 2, 3, 4 and 5 in turn, rebound each time, and the result is registered
        // once.
        TypeRegistry3.register(TypeRegistry3.bind(ValueOption.class,
                TypeRegistry3.withMode(TypeRegistry3.bind(javaClass,
                        TypeRegistry3.withMode(TypeRegistry3.bind(javaClass,
                                TypeRegistry3.withMode(TypeRegistry3.bind(javaClass,
                                        TypeRegistry3.withMode(TypeRegistry3.bind(javaClass,
                                                new ArityFactory3(1)), 2)), 3)), 4)), 5)));
    }
}
