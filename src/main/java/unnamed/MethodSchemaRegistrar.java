/*
 * Registers a chained repeated descriptor for ConverterTarget, built with StringJoiner2 and
 * Registry2, when the class is initialized; INSTANCE is the Acceptor object it exposes.
 */
package unnamed;

public final class MethodSchemaRegistrar implements Acceptor {

    public static final MethodSchemaRegistrar INSTANCE = new MethodSchemaRegistrar();

    @Override
    public final void verifyType(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<ConverterTarget> first = ConverterTarget.class;
        Class<ConverterTarget> second = ConverterTarget.class;
        Class<ConverterTarget> third = ConverterTarget.class;
        Class<ConverterTarget> fourth = ConverterTarget.class;
        Class<ConverterTarget> fifth = ConverterTarget.class;
        Class<ConverterTarget> sixth = ConverterTarget.class;
        // Seven chainRepeated levels wrap ListStep(1), and tagChainRepeated applies tags 2 through
        // 7 between them from the inside out. Every level names ConverterTarget, and the whole
        // nesting runs once, at class initialization.
        Registry2.register(StringJoiner2.chainRepeated(ConverterTarget.class, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(sixth, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(fifth, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(fourth, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(third, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(second, Registry2.tagChainRepeated(StringJoiner2.chainRepeated(first, new ListStep(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }
}
