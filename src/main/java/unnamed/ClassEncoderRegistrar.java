/*
 * Singleton converter whose static initializer runs on first load, binding ValueOption.class to an
 * ArityFactory3 built with 1 and sealing the result in Registry.
 */
package unnamed;

public final class ClassEncoderRegistrar implements Converter {
    public static final ClassEncoderRegistrar INSTANCE;

    static {
        INSTANCE = new ClassEncoderRegistrar();
        Registry.seal(Registry.bindOne(ValueOption.class, new ArityFactory3(1)));
    }

    @Override
    public final void convert(Object obj, Object obj2) {
        if (obj == null) {
            ArgumentHolder argumentHolder = (ArgumentHolder) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
