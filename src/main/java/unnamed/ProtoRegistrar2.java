/*
 * At class initialization, registers with Registry2 a ConverterTarget wrapper around
 * Registry2.atIndex at index 2, applied to a further ConverterTarget wrapper around a
 * ConverterStep. Exposes one shared INSTANCE.
 */
package unnamed;

public final class ProtoRegistrar2 implements Acceptor {
    public static final ProtoRegistrar2 INSTANCE = new ProtoRegistrar2();

    static {
        Registry2.register(StringJoiner2.wrap(ConverterTarget.class, Registry2.atIndex(StringJoiner2.wrap(ConverterTarget.class, new ConverterStep(1)), 2)));
    }

    @Override
    public final void accept(Object value, Object context) {
        if (value == null) {
            Binding binding = (Binding) context;
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
