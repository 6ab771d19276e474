/*
 * Converter for ValueOption. Its static block registers the type with TypeRegistry3 when the class
 * initializes, and its validate call ends in an exception for any argument.
 */
package unnamed;

public final class ValueOptionConverter implements Converter {
    public static final ValueOptionConverter INSTANCE = new ValueOptionConverter();

    static {
        Class<ValueOption> optionType1 = ValueOption.class;
        Class<ValueOption> optionType2 = ValueOption.class;
        // Innermost first: ValueOption.class wraps an ArityFactory3(1), nextValueOption passes 2
        // and then 3 between three wraps, and seal takes the outermost result.
        TypeRegistry3.seal(TypeRegistry3.wrapValueOption(ValueOption.class,
                TypeRegistry3.nextValueOption(TypeRegistry3.wrapValueOption(optionType2,
                        TypeRegistry3.nextValueOption(TypeRegistry3.wrapValueOption(optionType1, new ArityFactory3(1)),
                                2)),
                        3)));
    }

    @Override
    public void validate(Object value, Object argumentHolder) {
        if (value == null) {
            ArgumentHolder holder = (ArgumentHolder) argumentHolder;
            throw null;
        }
        throw new ClassCastException();
    }
}
