/*
 * Registers an option chain with TypeRegistry3 during class initialization, so first use of
 * INSTANCE triggers the registration exactly once.
 */
package unnamed;

public final class OptionRegistrar implements Converter {
    public static final OptionRegistrar INSTANCE = new OptionRegistrar();

    // Builds the option chain once and registers it when the class is loaded.
    static {
        Class<ValueOption> cls = ValueOption.class;
        Class<ValueOption> cls2 = ValueOption.class;
        // The chain nests inside out: OptionSeed(1), an option, level 2, an option, level 3, a
        // final option, then register.
        TypeRegistry3.register(TypeRegistry3.withOption(ValueOption.class, TypeRegistry3.withOptionLevel(TypeRegistry3.withOption(cls2, TypeRegistry3.withOptionLevel(TypeRegistry3.withOption(cls, new OptionSeed(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // accept never returns normally: null first argument reaches throw null, anything else
        // throws ClassCastException.
        if (obj == null) {
            ConversionTarget conversionTarget = (ConversionTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
