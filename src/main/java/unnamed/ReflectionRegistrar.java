/*
 * The static initializer registers one binding when the class is first loaded. That binding nests
 * three RegisteredType bindings around IndexedConverter(1), with wraps of 2 and then 3 in between.
 * convert never returns normally: a null source leads to throw null, a NullPointerException, and
 * any other source to a ClassCastException.
 */
package unnamed;

public final class ReflectionRegistrar implements Converter {
    public static final ReflectionRegistrar INSTANCE = new ReflectionRegistrar();

    static {
        TypeBinding binding = TypeRegistry.bind(RegisteredType.class,
                TypeRegistry.wrap(
                        TypeRegistry.bind(RegisteredType.class,
                                TypeRegistry.wrap(TypeRegistry.bind(RegisteredType.class, new IndexedConverter(1)), 2)),
                        3));
        TypeRegistry.register(binding);
    }

    @Override
    public void convert(Object source, Object sink) {
        if (source == null) {
            ArgumentHolder holder = (ArgumentHolder) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
