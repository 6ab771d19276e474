/*
 * Class initialization binds a nested ConverterTarget chain: IndexedFactory(1) joined to
 * ConverterTarget, indexed 2, joined again, indexed 3, and joined once more by StringJoiner2
 * before Registry2.bind.
 */
package unnamed;

public final class ClassMappingRegistrar implements Acceptor {
    public static final ClassMappingRegistrar INSTANCE = new ClassMappingRegistrar();

    static {
        Class<ConverterTarget> innerClass = ConverterTarget.class;
        Class<ConverterTarget> middleClass = ConverterTarget.class;
        Registry2.bind(StringJoiner2.join(ConverterTarget.class, Registry2
                .withIndex(StringJoiner2.join(middleClass, Registry2.withIndex(StringJoiner2.join(innerClass,
                        new IndexedFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // accept never returns normally: null throws NullPointerException through throw null, and
        // anything else throws ClassCastException.
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
