/*
 * Class initialization builds the same nested ConverterTarget binding from the inside out:
 * IndexedFactory(1) is joined and indexed 2, joined and indexed 3, then joined a last time and
 * passed to Registry2.bind.
 */
package unnamed;

public final class ChainedClassRegistrar implements Acceptor {
    public static final ChainedClassRegistrar INSTANCE = new ChainedClassRegistrar();

    static {
        Class<ConverterTarget> innerClass = ConverterTarget.class;
        Class<ConverterTarget> middleClass = ConverterTarget.class;
        Registry2.bind(StringJoiner2.join(ConverterTarget.class, Registry2
                .withIndex(StringJoiner2.join(middleClass, Registry2.withIndex(StringJoiner2.join(innerClass,
                        new IndexedFactory(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // Both paths throw, so a call to accept never returns normally.
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
