/*
 * Singleton converter whose static initializer registers a handler chain for ValueOption when the
 * class loads. accept never returns normally: a null value throws NullPointerException and any
 * other value throws ClassCastException.
 */
package unnamed;

public final class ValueOptionConverterRegistry implements Converter {
    public static final ValueOptionConverterRegistry INSTANCE = new ValueOptionConverterRegistry();

    @Override
    public final void accept(Object value, Object argument) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argument;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }

    static {
        Class<ValueOption> level1 = ValueOption.class;
        Class<ValueOption> level2 = ValueOption.class;
        Class<ValueOption> level3 = ValueOption.class;
        Class<ValueOption> level4 = ValueOption.class;
        // Built inside out: the innermost linkValue pairs ValueOption with ValueOptionHandler(1),
        // each indexValue wraps the level below with 2, 3, 4 and then 5, and the outermost link is
        // registered.
        ConverterChain.register(ConverterChain.linkValue(ValueOption.class,
                ConverterChain.indexValue(ConverterChain.linkValue(level4, ConverterChain.indexValue(ConverterChain.linkValue(level3, ConverterChain.indexValue(ConverterChain.linkValue(level2, ConverterChain.indexValue(ConverterChain.linkValue(level1, new ValueOptionHandler(1)), 2)), 3)), 4)), 5)));
    }
}
