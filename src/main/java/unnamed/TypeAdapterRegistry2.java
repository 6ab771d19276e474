/*
 * Singleton Acceptor whose accept never completes normally. Its static initializer registers one
 * nested ConverterTarget definition when the class loads.
 */
package unnamed;

public final class TypeAdapterRegistry2 implements Acceptor {
    public static final TypeAdapterRegistry2 INSTANCE = new TypeAdapterRegistry2();

    @Override
    public final void accept(Object definitionData, Object binding) {
        if (definitionData == null) {
            Binding binding2 = (Binding) binding;
            // throw null raises a NullPointerException, so a null definitionData fails with that
            // exception and any other input fails with ClassCastException.
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ConverterTarget> cls = ConverterTarget.class;
        Class<ConverterTarget> cls2 = ConverterTarget.class;
        Class<ConverterTarget> cls3 = ConverterTarget.class;
        Class<ConverterTarget> cls4 = ConverterTarget.class;
        // Built from the inside out: ValueFactory(1) is paired with ConverterTarget, then wrapped
        // with indices 2, 3, 4 and finally 5, each level paired with ConverterTarget again.
        Definitions.register(StringJoiner2.pairOf(ConverterTarget.class,
                Definitions.withIndex(StringJoiner2.pairOf(cls4, Definitions.withIndex(StringJoiner2.pairOf(cls3, Definitions.withIndex(StringJoiner2.pairOf(cls2, Definitions.withIndex(StringJoiner2.pairOf(cls, new ValueFactory(1)), 2)), 3)), 4)), 5)));
    }
}
