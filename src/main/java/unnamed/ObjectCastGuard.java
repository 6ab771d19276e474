/*
 * Converter that always throws, NullPointerException for a null argument and ClassCastException
 * otherwise; loading the class registers ValueOption bound to ArityFactory3(1), wrapped with mode
 * 2 and bound again.
 */
package unnamed;

public final class ObjectCastGuard implements Converter {
    public static final ObjectCastGuard INSTANCE = new ObjectCastGuard();

    @Override
    public final void convert(Object argumentObject, Object keyholder) {
        if (argumentObject == null) {
            ArgumentHolder kyholder = (ArgumentHolder) keyholder;
            throw new NullPointerException();
        } else {
            throw new ClassCastException();
        }
    }

    static {
        Class<ValueOption> javaClass = ValueOption.class;
        TypeRegistry3.register(TypeRegistry3.bind(ValueOption.class,
                TypeRegistry3.withMode(
                        TypeRegistry3.bind(javaClass, new ArityFactory3(1)), 2)));
    }
}
