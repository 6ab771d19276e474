/*
 * Converter whose static initializer builds a nested TypeRegistry3 description of ValueOption, and
 * whose convert call never returns normally.
 */
package unnamed;

public final class ValueOptionConverter implements Converter {

    public static final ValueOptionConverter INSTANCE = new ValueOptionConverter();

    static {
        TypeRegistry3.build(
                TypeRegistry3.of(
                        ValueOption.class,
                        TypeRegistry3.at(
                                TypeRegistry3.of(
                                        ValueOption.class,
                                        TypeRegistry3.at(
                                                TypeRegistry3.of(ValueOption.class, new ArityFactory3(1)),
                                                2)),
                        3)));
    }

    @Override
    public final void convert(Object o, Object arg) {
        // A null first argument ends in a NullPointerException, because the language raises one
        // when null is thrown. Any other input throws ClassCastException.
        if (o == null) {
            ArgumentHolder holder = (ArgumentHolder) arg;
            throw null;
        }
        throw new ClassCastException();
    }
}
